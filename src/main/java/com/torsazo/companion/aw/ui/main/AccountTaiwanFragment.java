/*
 * Shows an account screen with the avatar and nickname from the cached account info, links to the
 * terms and privacy pages, an app version label, and rows that open FAQ, feedback, an auth screen,
 * the profile or logout. Unlike AccountTabFragment, it wires everything directly in onViewCreated
 * after calling super, and it registers no broadcast receiver. The user info is refreshed when the
 * view is created, on resume, and whenever the tab becomes visible while a view exists.
 */
package com.torsazo.companion.aw.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.companion.aw.ui.settings.CommonListActivity;

import app.core.UserSession;
import app.core.BaseFragment;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import app.core.InputValidator;
import app.core.LoginActivity;
import com.torsazo.assistant.account.data.model.AccountInfo;

public class AccountTaiwanFragment extends BaseFragment {

    @BindView(R.id.iv_user_avatar)
    public ImageView mUserAvatarIv;

    @BindView(R.id.tv_user_name)
    public TextView mUserNameTv;

    @BindView(R.id.tv_log_out)
    public TextView mLogOutTv;

    @BindView(R.id.ll_user_info)
    public LinearLayout mUserInfoLl;

    @BindView(R.id.ll_privacy_policy)
    public LinearLayout mPrivacyPolicyLl;

    @BindView(R.id.ll_terms_of_service)
    public LinearLayout mTermsOfServiceLl;

    @BindView(R.id.tv_app_version)
    public TextView mAppVersionTv;

    @BindView(R.id.ll_faq)
    public LinearLayout mFaq;

    @BindView(R.id.ll_auth)
    public LinearLayout mAuth;

    @BindView(R.id.ll_feedback)
    public LinearLayout mFeedback;

    public static AccountTaiwanFragment newInstance() {
        return new AccountTaiwanFragment();
    }

    /**
     * url is the privacy page address chosen in onViewCreated.
     */
    private void onPrivacyPolicyClicked(String url, View view) {
        openUrl(url);
    }

    private void onTermsClicked(String url, View view) {
        openUrl(url);
    }

    private void onUserInfoClicked(View view) {
        openProfile();
    }

    private void onLogoutClicked(View view) {
        logOut();
        trackClick("logout");
    }

    /**
     * The codes 0 and 1 passed to CommonListActivity.start select FAQ and feedback, the same codes
     * AccountTabFragment uses.
     */
    private void onFaqClicked(View view) {
        CommonListActivity.start(activity, 0);
        trackClick("faq");
    }

    /**
     * Hands off to WearableUiUtils with the host activity. Unlike the FAQ, feedback and logout
     * taps, this one records no click event.
     */
    private void onAuthClicked(View view) {
        WearableUiUtils.startAuthActivity(activity);
    }

    private void onFeedbackClicked(View view) {
        CommonListActivity.start(activity, 1);
        trackClick("feedback");
    }

    public final void openUrl(String url) {
        OverseaBrowserActivity.start(activity, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_taiwan;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUserInfo();

        // The terms and policy addresses are picked once per view creation from
        // InputValidator.isTaiwan(). The listeners below capture the chosen pair, so a change in
        // that result takes effect only when the view is rebuilt.
        String terms;
        String policy;
        if (InputValidator.isTaiwan()) {
            terms = "https://www.wearapp.example/tw/pages/terms-of-service";
            policy = "https://www.wearapp.example/tw/pages/privacy-policy";
        } else {
            terms = "https://www.wearapp.example/pages/terms-of-service";
            policy = "https://www.wearapp.example/pages/privacy-policy";
        }

        mPrivacyPolicyLl.setOnClickListener(v -> onPrivacyPolicyClicked(policy, v));
        mTermsOfServiceLl.setOnClickListener(v -> onTermsClicked(terms, v));
        mAppVersionTv.setText("3.19.0-1207.552");

        mUserInfoLl.setOnClickListener(v -> onUserInfoClicked(v));
        mLogOutTv.setOnClickListener(v -> onLogoutClicked(v));
        mFaq.setOnClickListener(v -> onFaqClicked(v));
        mAuth.setOnClickListener(v -> onAuthClicked(v));
        mFeedback.setOnClickListener(v -> onFeedbackClicked(v));

    }

    @Override
    public String getPageName() {
        return "account";
    }

    public final void openProfile() {
        if (!TextUtils.isEmpty(UserSession.getToken())) {
            InputValidator.navigate(activity, LoginActivity.class,
                R.color.colorPrimaryLight, null);
        }
    }

    /**
     * Follows the same rules as in AccountTabFragment. A missing account leaves the views
     * unchanged, an empty headUrl shows the bundled default icon, and an empty nickname clears the
     * text.
     */
    public final void updateUserInfo() {
        AccountInfo userInfo = AccountManager.getInstance().getAccountInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.headUrl)) {
                Glide.with(this)
                    .load(userInfo.headUrl)
                    .placeholder(R.drawable.ic_head_default)
                    .transform(new CircleCrop())
                    .into(mUserAvatarIv);
            } else {
                mUserAvatarIv.setImageResource(R.drawable.aw_head_default_icon);
            }
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                mUserNameTv.setText(userInfo.nickName);
            } else {
                mUserNameTv.setText("");
            }
        }
    }

    /**
     * Checks getView because the hint may arrive before the view and its bound fields exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            updateUserInfo();
        }
    }
}
