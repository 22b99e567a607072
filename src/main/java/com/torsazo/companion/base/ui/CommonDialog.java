/*
 * A dialog whose texts can be set before or after it is shown: setters store the text in fields,
 * and refresh copies them into the views once onCreate has found those. onCreate ends with
 * refresh, so values set before showing appear, and later setters update the visible dialog at
 * once. Clicks go to whichever listener is set at click time.
 */
package com.torsazo.companion.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.companion.aw.R;

/**
 * A dialog with an optional title, a message and a negative and a positive button. A button
 * without text is hidden; the buttons only report clicks, the listener decides whether to dismiss.
 */
public class CommonDialog extends Dialog {

  public interface OnButtonClickListener {
    void onPositiveClick();

    void onNegativeClick();
  }

  private CharSequence titleText;
  private CharSequence messageText;
  private CharSequence negativeText;
  private CharSequence positiveText;
  private OnButtonClickListener listener;

  private TextView titleView;
  private TextView messageView;
  private Button negativeButton;
  private Button positiveButton;

  public CommonDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView; requesting a window feature after content is added throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.base_common_dialog);
    titleView = findViewById(R.id.common_dialog_title);
    messageView = findViewById(R.id.common_dialog_message);
    negativeButton = findViewById(R.id.common_dialog_negative);
    positiveButton = findViewById(R.id.common_dialog_positive);
    // The handlers read the listener field when clicked, so a listener set after onCreate is still
    // used; with none set a click does nothing, and the handlers never dismiss the dialog
    // themselves.
    negativeButton.setOnClickListener(v -> {
      if (listener != null) {
        listener.onNegativeClick();
      }
    });
    positiveButton.setOnClickListener(v -> {
      if (listener != null) {
        listener.onPositiveClick();
      }
    });
    refresh();
  }

  public void setTitleText(CharSequence title) {
    titleText = title;
    refresh();
  }

  public void setMessageText(CharSequence message) {
    messageText = message;
    refresh();
  }

  public void setButtonTexts(CharSequence negative, CharSequence positive) {
    negativeText = negative;
    positiveText = positive;
    refresh();
  }

  public void setOnButtonClickListener(OnButtonClickListener listener) {
    this.listener = listener;
  }

  private void refresh() {
    // titleView is set only in onCreate, so it stands for all four views; before that only the
    // fields change and onCreate applies them.
    if (titleView == null) {
      return;
    }
    show(titleView, titleText);
    show(messageView, messageText);
    show(negativeButton, negativeText);
    show(positiveButton, positiveText);
  }

  private static void show(TextView view, CharSequence text) {
    view.setText(text);
    // Null or empty text hides the view with GONE, so e.g. setButtonTexts(null, "OK") leaves a
    // single positive button and an empty message takes no space.
    view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
  }
}
