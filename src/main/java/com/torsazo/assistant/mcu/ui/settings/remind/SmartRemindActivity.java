/*
 * Hub screen for watch reminders. It shows three switches, for call, SMS and vibrate reminders,
 * loaded from WatchLiteSettings, plus two rows that open the sedentary reminder screen and the app
 * reminder screen. Toggling a switch only writes the matching flag to WatchLiteSettings. No
 * command to the watch is sent from this screen. Everything is wired in initView, which runs once
 * from onCreate after the views are bound.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import app.core.BaseMvpActivity;
import app.core.SettingsPresenter;
import app.core.WatchLiteSettings;

public class SmartRemindActivity extends BaseMvpActivity<SettingsPresenter> {
    /**
     * The call, SMS and vibrate switches are each read from and written to their own
     * WatchLiteSettings flag.
     */
    @BindView(R.id.btn_switch_call_remind)
    public SwitchButton mSmartCallRemindSwitch;
    @BindView(R.id.btn_switch_sms_remind)
    public SwitchButton mSmsRemindSwitch;
    @BindView(R.id.btn_switch_vibrate_remind)
    public SwitchButton mVibrateRemindSwitch;
    /**
     * Clickable rows that lead to other screens. Their click listeners are set in code in
     * initView, not through the binding class.
     */
    @BindView(R.id.cst_app_remind)
    public ConstraintLayout mConstrainAppRemind;
    @BindView(R.id.csl_long_sit_remind)
    public ConstraintLayout mConstrainLongSitRemind;

    public static void start(Context context) {
        Intent intent = new Intent(context, SmartRemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_smart_remind;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Class<SettingsPresenter> getPresenterClass() {
        return SettingsPresenter.class;
    }

    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }

    @OnCheckedChanged({R.id.btn_switch_call_remind, R.id.btn_switch_sms_remind,
            R.id.btn_switch_vibrate_remind})
    public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
        // The view id picks which flag is stored. Each case only persists the new state and does
        // not push anything to the watch.
        switch (buttonView.getId()) {
            case R.id.btn_switch_call_remind:
                WatchLiteSettings.instance
                    .setCallRemindEnabled(isChecked);
                break;
            case R.id.btn_switch_sms_remind:
                WatchLiteSettings.instance
                    .setSmsRemindEnabled(isChecked);
                break;
            case R.id.btn_switch_vibrate_remind:
                WatchLiteSettings.instance
                    .setVibrateRemindEnabled(isChecked);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public final void initView() {
        setTitle(R.string.watch_lite_face_intelligence_reminder);

        WatchLiteSettings settings = WatchLiteSettings.instance;
        // When these calls change a switch's state, the bound listener writes the same value back
        // to the settings.
        mSmartCallRemindSwitch.setChecked(settings.isCallRemindEnabled());
        mSmsRemindSwitch.setChecked(settings.isSmsRemindEnabled());
        mVibrateRemindSwitch.setChecked(settings.isVibrateRemindEnabled());

        // The rows get their listeners here, after the switches, and each listener starts the
        // target screen with this activity as the Context.
        mConstrainLongSitRemind.setOnClickListener(
            this::openSedentaryRemind
        );
        mConstrainAppRemind.setOnClickListener(this::openAppRemind);
    }

    private void openSedentaryRemind(View view) {
        // SedentaryRemindActivity.start builds a plain Intent with no extras, and the screen then
        // loads its state from WatchLiteSettings.
        SedentaryRemindActivity.start(this);
    }

    private void openAppRemind(View view) {
        AppRemindActivity.start(this);
    }
}
