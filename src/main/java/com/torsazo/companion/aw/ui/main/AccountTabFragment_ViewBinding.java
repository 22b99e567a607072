/*
 * Binds the account tab's views into the fragment's public fields by id, and releases them again.
 * The constructor looks up each view under source and casts it, failing with the quoted field name
 * if an id is absent or has the wrong type. unbind nulls the same fields and the target, so any
 * fragment code that runs after it sees null views.
 */
package com.torsazo.companion.aw.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class AccountTabFragment_ViewBinding implements Unbinder {
  public AccountTabFragment target;

  public AccountTabFragment_ViewBinding(AccountTabFragment target, View source) {
    this.target = target;

    // Lookups run in declaration order. The first missing view aborts the constructor and leaves
    // the remaining fields unset.
    target.mUserAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mUserAvatarIv'", ImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameTv'", TextView.class);
    target.mLogOutTv = Utils.findRequiredViewAsType(source, R.id.tv_log_out, "field 'mLogOutTv'", TextView.class);
    target.mUserInfoLl = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'mUserInfoLl'", LinearLayout.class);
    target.mAboutLl = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'mAboutLl'", LinearLayout.class);
    target.mFaq = Utils.findRequiredViewAsType(source, R.id.ll_faq, "field 'mFaq'", LinearLayout.class);
    target.mAmazonAlexa = Utils.findRequiredViewAsType(source, R.id.ll_amazon_alexa, "field 'mAmazonAlexa'", LinearLayout.class);
    target.mGoogleAssistant = Utils.findRequiredViewAsType(source, R.id.ll_google_assistant, "field 'mGoogleAssistant'", LinearLayout.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.ll_send_feedback, "field 'mFeedback'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountTabFragment target = this.target;
    // A second unbind finds target already null and throws, rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatarIv = null;
    target.mUserNameTv = null;
    target.mLogOutTv = null;
    target.mUserInfoLl = null;
    target.mAboutLl = null;
    target.mFaq = null;
    target.mAmazonAlexa = null;
    target.mGoogleAssistant = null;
    target.mFeedback = null;
  }
}
