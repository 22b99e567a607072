package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

/**
 * Popup card whose views are assigned by DeviceCardPopupWindow_ViewBinding; the fields stay public
 * so that class can set them directly.
 */
public class DeviceCardPopupWindow extends PopupWindow {

  @BindView public ImageView mImage;
  @BindView public TextView mTitle;
  @BindView public TextView mSummary;
  @BindView public TextView mBuy;
  @BindView public ImageView mCloseIcon;
  @BindView public TextView mAction;
  @BindView public TextView mTv11;
  @BindView public TextView mTv12;
  @BindView public TextView mTv13;
  @BindView public TextView mTv21;
  @BindView public TextView mTv22;
  @BindView public TextView mTv23;
  @BindView public View mFeature2Layout;
  @BindView public View mFeature3Layout;

}
