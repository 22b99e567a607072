/*
 * Binds the ten views of AccountTaiwanFragment's screen into its public fields, and clears them
 * again. Each lookup in the constructor requires a view with the given id and type under source,
 * and otherwise fails with a message naming the field. unbind drops the target first and then
 * nulls every field, so fragment code that runs after it must expect null views.
 */
package com.torsazo.companion.aw.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class AccountTaiwanFragment_ViewBinding implements Unbinder {
  public AccountTaiwanFragment target;

  public AccountTaiwanFragment_ViewBinding(AccountTaiwanFragment target, View source) {
    this.target = target;

    target.mUserAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mUserAvatarIv'", ImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameTv'", TextView.class);
    target.mLogOutTv = Utils.findRequiredViewAsType(source, R.id.tv_log_out, "field 'mLogOutTv'", TextView.class);
    target.mUserInfoLl = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'mUserInfoLl'", LinearLayout.class);
    target.mPrivacyPolicyLl = Utils.findRequiredViewAsType(source, R.id.ll_privacy_policy, "field 'mPrivacyPolicyLl'", LinearLayout.class);
    target.mTermsOfServiceLl = Utils.findRequiredViewAsType(source, R.id.ll_terms_of_service, "field 'mTermsOfServiceLl'", LinearLayout.class);
    target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mAppVersionTv'", TextView.class);
    target.mFaq = Utils.findRequiredViewAsType(source, R.id.ll_faq, "field 'mFaq'", LinearLayout.class);
    target.mAuth = Utils.findRequiredViewAsType(source, R.id.ll_auth, "field 'mAuth'", LinearLayout.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'mFeedback'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountTaiwanFragment target = this.target;
    // Guards against a second unbind: that call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the views can be collected while the fragment
    // object lives on.
    target.mUserAvatarIv = null;
    target.mUserNameTv = null;
    target.mLogOutTv = null;
    target.mUserInfoLl = null;
    target.mPrivacyPolicyLl = null;
    target.mTermsOfServiceLl = null;
    target.mAppVersionTv = null;
    target.mFaq = null;
    target.mAuth = null;
    target.mFeedback = null;
  }
}
