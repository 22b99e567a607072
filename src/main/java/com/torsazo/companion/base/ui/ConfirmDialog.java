package com.torsazo.companion.base.ui;

import android.content.Context;

/**
 * A CommonDialog that asks to confirm: a title and message from resources, a cancel and an OK
 * button.
 */
public class ConfirmDialog extends CommonDialog {

  public interface OnButtonClickListener {
    void onCancelClick();

    void onOkClick();
  }

  public ConfirmDialog(Context context) {
    super(context);
  }

  public void setTitleAndMessage(int titleRes, int messageRes) {
    setTitleText(getContext().getString(titleRes));
    setMessageText(getContext().getString(messageRes));
  }

  public void setOnButtonClickListener(final OnButtonClickListener listener) {
    setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
      @Override
      public void onPositiveClick() {
        listener.onOkClick();
      }

      @Override
      public void onNegativeClick() {
        listener.onCancelClick();
      }
    });
  }
}
