/*
 * Shows the signed-in user's avatar and nickname on the account tab, and sends each row tap to a
 * list screen, a browser page or logout, recording a click event under a short key.
 * BaseFragment.onViewCreated calls initView. initView fills the user info, wires the click
 * listeners and registers a receiver on the host activity. onDestroyView clears the subscriptions
 * and unregisters that receiver, so the two must stay paired. The user info is refreshed again in
 * onResume and whenever the tab becomes visible, so account changes made elsewhere show up.
 */
package com.torsazo.companion.aw.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.companion.aw.ui.settings.CommonListActivity;

import app.core.UserSession;
import app.core.BaseFragment;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import rx.subscriptions.CompositeSubscription;
import com.bumptech.glide.Glide;
import app.core.InputValidator;
import app.core.LoginActivity;
import com.torsazo.assistant.account.data.model.AccountInfo;

public class AccountTabFragment extends BaseFragment {

    @BindView(R.id.iv_user_avatar)
    public ImageView mUserAvatarIv;

    @BindView(R.id.tv_user_name)
    public TextView mUserNameTv;

    @BindView(R.id.tv_log_out)
    public TextView mLogOutTv;

    @BindView(R.id.ll_user_info)
    public LinearLayout mUserInfoLl;

    @BindView(R.id.ll_about)
    public LinearLayout mAboutLl;

    @BindView(R.id.ll_faq)
    public LinearLayout mFaq;

    @BindView(R.id.ll_amazon_alexa)
    public LinearLayout mAmazonAlexa;

    @BindView(R.id.ll_google_assistant)
    public LinearLayout mGoogleAssistant;

    @BindView(R.id.ll_send_feedback)
    public LinearLayout mFeedback;

    /**
     * onDestroyView calls clear, not unsubscribe, so the same container can still take new
     * subscriptions after the view is rebuilt.
     */
    public CompositeSubscription disposables = new CompositeSubscription();
    /**
     * Reacts only to the upgrade-finished action, the same string the filter in initView uses.
     * TextUtils.equals also copes with an intent whose action is null.
     */
    public BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("action.OTA_FINISH_UPGRADE", intent.getAction())) {
                onAccountChanged();
            }
        }
    };

    public static AccountTabFragment newInstance() {
        return new AccountTabFragment();
    }

    /**
     * Must run once per created view. It registers upgradeReceiver on the activity, and
     * onDestroyView unregisters it without checking, which throws if there is no registration.
     */
    public final void initView() {
        updateUserInfo();
        onAccountChanged();

        mUserInfoLl.setOnClickListener(view -> onUserInfoClicked(view));
        mFaq.setOnClickListener(view -> onFaqClicked(view));
        mAboutLl.setOnClickListener(view -> onAboutClicked(view));
        mLogOutTv.setOnClickListener(view -> onLogoutClicked(view));
        mAmazonAlexa.setOnClickListener(view -> onAlexaFaqClicked(view));
        mGoogleAssistant.setOnClickListener(view -> onGvaFaqClicked(view));
        mFeedback.setOnClickListener(view -> onFeedbackClicked(view));

        IntentFilter filter = new IntentFilter("action.OTA_FINISH_UPGRADE");
        activity.registerReceiver(upgradeReceiver, filter);
    }

    public final void onAccountChanged() {

    }

    private void onUserInfoClicked(View view) {
        openProfile();
    }

    public final void openProfile() {
        if (!TextUtils.isEmpty(UserSession.getToken())) {
            InputValidator.navigate(activity, LoginActivity.class,
                R.color.colorPrimaryLight, null);
        }
    }

    private void onFaqClicked(View view) {
        openCommonList(0);
        trackClick("faq");
    }

    private void onAboutClicked(View view) {
        openCommonList(2);
        trackClick("about");
    }

    /**
     * type selects which list CommonListActivity shows. The callers here pass 0 for FAQ, 1 for
     * feedback and 2 for about.
     */
    public final void openCommonList(int type) {
        CommonListActivity.start(activity, type);
    }

    private void onLogoutClicked(View view) {
        logOut();
        trackClick("logout");
    }

    private void onAlexaFaqClicked(View view) {
        openUrl(" https://activities.wearapp.example/companion-app-oversea/page/help-connect.html");
        trackClick("alexa_faq");
    }

    private void onGvaFaqClicked(View view) {
        openUrl("https://activities.wearapp.example/companion-app-oversea/page/help-google.html");
        trackClick("gva_faq");
    }

    public final void openUrl(String url) {
        OverseaBrowserActivity.start(activity, url);
    }

    private void onFeedbackClicked(View view) {
        openCommonList(1);
        trackClick("feedback");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_tab;
    }

    /**
     * Removes the receiver from the activity that holds it. The anonymous receiver references this
     * fragment, so leaving it registered would keep the fragment reachable after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        activity.unregisterReceiver(upgradeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // BaseFragment.onViewCreated runs initView.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "account";
    }

    /**
     * Does nothing when no account info is cached, so the views keep what they last showed. A
     * non-empty headUrl is loaded by Glide, tied to this fragment's lifecycle, with a placeholder
     * during the load and a circle crop. Otherwise the bundled default icon is set. An empty
     * nickname clears the text so that an earlier name does not remain.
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
     * The hint can arrive before the view exists, while the bound views are still null. The
     * refresh therefore runs only once getView returns a view, and onResume and initView cover the
     * other cases.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            updateUserInfo();
        }
    }
}
