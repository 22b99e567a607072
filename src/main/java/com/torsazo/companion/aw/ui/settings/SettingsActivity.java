/*
 * Shows the settings screen: the signed-in user's avatar and nickname, the app version, and
 * entries for support, referral rewards, about and a developer section that stays hidden until
 * developer mode is on. ButterKnife fills the view fields in onCreate, and a tap on any bound view
 * lands in onClickView, which routes by view id. Between setupViews and onDestroy the activity
 * listens to account and developer-mode preferences, so losing the session closes the screen and a
 * developer-mode change re-evaluates the developer row. onResume reloads the user info and
 * developer visibility each time the screen comes back to the front.
 */
package com.torsazo.companion.aw.ui.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torsazo.android.common.utils.AppUtils;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.model.AccountInfo;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.perms.PermissionActivity;
import com.torsazo.companion.aw.ui.Navigator;
import com.torsazo.companion.aw.ui.TicBrowserActivity;
import com.torsazo.companion.aw.ui.support.SupportActivity;
import com.torsazo.log.CommonTrack;

import app.core.CompanionTracker;
import com.torsazo.companion.base.prefs.DevelopModePrefs;
import com.torsazo.companion.base.ui.BaseActivity;
import com.torsazo.companion.base.ui.ConfirmDialog;

public class SettingsActivity extends BaseActivity implements OnSharedPreferenceChangeListener {

    /**
     * The permission list handed to PermissionActivity after the user confirms developer mode.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BindView(R.id.user_head_iv)
    ImageView mUserHeadIv;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.develop_separator)
    View mDeveloperSeparator;
    @BindView(R.id.develop_settings)
    View mDeveloperSettings;

    /**
     * Counts consecutive taps on the version label. It drops back to 0 when 3 seconds pass without
     * another tap, when the dialog opens, or when developer mode is already on.
     */
    private int developerTapCount = 0;
    private final Runnable resetTapCountTask = new Runnable() {
        @Override
        public void run() {
            developerTapCount = 0;
        }
    };

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come after setContentView so the layout's views exist. It fills the
        // @BindView fields and wires clicks to onClickView.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.version_name_tv)).setText(getString(R.string.version_des,
                AppUtils.getVersionName()));
        ((TextView) findViewById(R.id.cur_version_name_tv)).setText(AppUtils.getVersionName());

        // Both registrations route changes to onSharedPreferenceChanged and stay active until
        // onDestroy removes them.
        AccountPrefs.registerListener(this);

        DevelopModePrefs.registerListener(this, this);
        developerTapCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than only in onCreate, shows changes made while another screen
        // was in front.
        refreshUserInfo();
        updateDeveloperVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountPrefs.unregisterListener(this);
        DevelopModePrefs.unregisterListener(this, this);
    }

    /**
     * Reads the cached account. When there is no account (null), both views keep whatever they
     * showed. An empty head URL falls back to the default icon, and an empty nickname blanks the
     * label.
     */
    private void refreshUserInfo() {
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        if (account != null) {
            if (!TextUtils.isEmpty(account.headUrl)) {
                // Glide loads the image asynchronously and shows the default icon until it
                // arrives. It then crops the image to a circle.
                Glide.with(this)
                        .load(account.headUrl)
                        .placeholder(R.drawable.aw_head_default_icon)
                        .transform(new CircleCrop())
                        .into(mUserHeadIv);
            } else {
                mUserHeadIv.setImageResource(R.drawable.aw_head_default_icon);
            }

            if (!TextUtils.isEmpty(account.nickName)) {
                mUserNameTv.setText(account.nickName);
            } else {
                mUserNameTv.setText("");
            }
        }
    }

    /**
     * The separator and the developer row are always shown or hidden together.
     */
    private void updateDeveloperVisibility() {
        if (DevelopModePrefs.isDevelopModeEnabled(this)) {
            mDeveloperSeparator.setVisibility(View.VISIBLE);
            mDeveloperSettings.setVisibility(View.VISIBLE);
        } else {
            mDeveloperSeparator.setVisibility(View.GONE);
            mDeveloperSettings.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit screen opens only for a signed-in user. The result of super is returned whether
        // or not the item was handled here.
        if (item.getItemId() == R.id.action_edit) {
            trackEvent("eidt");
            if (!isNotLoggedIn()) {
                Navigator.startAccountEdit(this, null);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.user_head_iv, R.id.user_name_tv, R.id.develop_settings, R.id.check_update_fl, R.id.support_fl, R.id.ref_bon_fl, R.id.about_fl, R.id.version_name_tv})
    public void onClickView(View v) {
        // Dispatches by the id of the clicked view; ids without a case fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.user_head_iv:
            case R.id.user_name_tv:
                // Tapping either the avatar or the name starts login when signed out. When signed
                // in, the tap has no effect.
                openAccountPage();
                break;
            case R.id.support_fl:
                trackEvent("help_feedback");
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case R.id.ref_bon_fl:
                // open referral rewards.
                trackEvent("rewards");
                // The browser gets two addresses that carry the stored referral code: one to load
                // and one to offer for sharing.
                Intent intent = new Intent(this, TicBrowserActivity.class);
                String refCode = AccountPrefs.getReferralCode();
                String url = "https://rewards.example/referral/index_en.html?" +
                        "utm_campaign=referral&utm_medium=android&utm_source=companion_android&referral_code="
                        + refCode;

                intent.putExtra("key_extra_share_url", "https://shop.example/pages/share-referral?utm_source=companion&referral_code=" + refCode);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.about_fl:
                trackEvent("about");
                AboutActivity.launch(this);
                break;
            case R.id.develop_settings:
                com.torsazo.companion.aw.ui.settings.DeveloperActivity.launch(this);
                break;
            case R.id.version_name_tv:
                // More than four taps, each within 3 seconds of the last, offer developer mode.
                if (DevelopModePrefs.isDevelopModeEnabled(this)) {
                    // When developer mode is already on, the pending reset is cancelled and the
                    // count cleared, so taps only show the notice.
                    v.removeCallbacks(resetTapCountTask);
                    developerTapCount = 0;
                    Toast.makeText(this, R.string.develop_notify_already_enabled, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Each tap pushes the 3000 ms reset forward. Taps at 0, 1, 2, 3 and 4 seconds
                    // reach a count of 5 and open the dialog. A pause longer than 3 seconds
                    // restarts the count from zero.
                    v.removeCallbacks(resetTapCountTask);
                    v.postDelayed(resetTapCountTask, 3000);

                    developerTapCount++;
                    if (developerTapCount > 4) {
                        // The count is cleared before the dialog opens, so another attempt after
                        // cancelling needs five fresh taps.
                        v.removeCallbacks(resetTapCountTask);
                        developerTapCount = 0;
                        showDeveloperModeDialog();
                    }
                }
                break;
        }
    }

    private void openAccountPage() {
        if (isNotLoggedIn()) {
            Navigator.startLogin(this, Navigator.getLoginExtras(this));
        }
    }

    /**
     * Sign-in is judged only by a non-empty stored session id; a null or empty id counts as signed
     * out.
     */
    private boolean isNotLoggedIn() {
        return TextUtils.isEmpty(AccountPrefs.getSessionId());
    }

    /**
     * Confirming stores developer mode as enabled and then requests storage write permission.
     * Cancelling only closes the dialog and leaves the setting unchanged.
     */
    private void showDeveloperModeDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleAndMessage(R.string.develop_notify_title, R.string.develop_notify_message);
        dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.ok));
        dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onOkClick() {
                dialog.dismiss();
                DevelopModePrefs.setDevelopModeEnabled(SettingsActivity.this, true);
                requestStoragePermission();
            }
        });
        dialog.show();
    }

    private void requestStoragePermission() {
        PermissionActivity.start(SettingsActivity.this, storagePermissions,
                getString(R.string.develop_permission_notify_message), getString(R.string
                .develop_permission_notify_message));
    }

    /**
     * Receives keys from both registered preference sources. A session-id change that leaves the
     * id empty finishes the screen. A develop_mode change re-checks the developer row. Every other
     * key is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("key_session_id".equals(key)) {
            if (isNotLoggedIn()) {
                finish();
            }
        } else if ("develop_mode".equals(key)) {
            updateDeveloperVisibility();
        }
    }

    /**
     * Records a click on the user_center page of the companion module, with the action naming the
     * button.
     */
    private void trackEvent(String action) {
        CompanionTracker.getInstance().module("companion")
                .click()
                .page("user_center")
                .button(action)
                .track();
    }

    @Override
    protected String getPageName() {
        // Matches the page name that trackEvent reports.
        return "user_center";
    }

    @Override
    protected CommonTrack.BuilderFactory getAnalyticsTracker() {
        return CompanionTracker.getInstance().module("companion");
    }
}
