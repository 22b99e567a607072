/*
 * A popup window whose child views are held in public fields that ButterKnife fills. Each
 * annotation names a layout id, and the matching generated binding class looks that id up in a
 * source view and assigns the result. The fields are null until that binding runs, and null again
 * after it is unbound.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import com.torsazo.companion.R;

public class DeviceCardPopupWindow extends PopupWindow {

  @BindView(R.id.image) public ImageView mImage;
  /**
   * This id comes from a different R class than mImage, so the layout must contain an id from that
   * package.
   */
  @BindView(com.torsazo.log.R.id.title) public TextView mTitle;
  @BindView(com.torsazo.companion.aw.R.id.summary) public TextView mSummary;
  @BindView(com.torsazo.companion.aw.R.id.buy) public TextView mBuy;
  @BindView(com.torsazo.companion.aw.R.id.close) public ImageView mCloseIcon;
  @BindView(com.torsazo.companion.aw.R.id.action) public TextView mAction;
  @BindView(com.torsazo.companion.aw.R.id.tv11) public TextView mTv11;
  @BindView(com.torsazo.companion.aw.R.id.tv12) public TextView mTv12;
  @BindView(com.torsazo.companion.aw.R.id.tv13) public TextView mTv13;
  @BindView(com.torsazo.companion.aw.R.id.tv21) public TextView mTv21;
  @BindView(com.torsazo.companion.aw.R.id.tv22) public TextView mTv22;
  @BindView(com.torsazo.companion.aw.R.id.tv23) public TextView mTv23;
  /**
   * The two feature layouts are bound as plain View with no type check, unlike the image and text
   * fields.
   */
  @BindView(com.torsazo.companion.aw.R.id.layout_feature2) public View mFeature2Layout;
  @BindView(com.torsazo.companion.aw.R.id.layout_feature3) public View mFeature3Layout;

}
