/*
 * Screen with one switch for the raise-hand bright-screen setting. onCreate sets the title, then
 * initData sets the switch from WatchLiteSettings. Each change of the switch is stored in
 * WatchLiteSettings and sent to the watch at once through BleCommandsKt with the shared
 * WatchCommander instance.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import app.core.BaseMvpActivity;
import app.core.BleCommandsKt;
import app.core.SettingsPresenter;
import app.core.WatchCommander;
import app.core.WatchLiteSettings;

public class RaiseHandBrightScreenActivity extends BaseMvpActivity<SettingsPresenter> {
    @BindView(R.id.btn_switch)
    public SwitchButton mSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_raise_hand_bright;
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

    @OnCheckedChanged({R.id.btn_switch})
    public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
        // Stores the state first, then sends the same boolean. Nothing is batched, so each toggle
        // is one command to the watch.
        switch (buttonView.getId()) {
            case R.id.btn_switch:
                WatchLiteSettings.instance
                    .setRaiseHandBrightEnabled(isChecked);
                WatchCommander commander = WatchCommander.instance;
                BleCommandsKt.sendRaiseHandBrightScreenSwitchOpenToBLE(commander, isChecked);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData only needs the bound switch. Its setChecked can call the handler above when the
        // state changes, which sends the stored value back to the watch.
        initView();
        initData();
    }

    public final void initView() {
        setTitle(R.string.watch_lite_raise_hand_bright);
    }

    public final void initData() {
        WatchLiteSettings settings = WatchLiteSettings.instance;
        boolean enable = settings.isRaiseHandBrightEnabled();
        // The value comes straight from the stored setting. Toggling later writes it back through
        // onCompoundButtonSwitched.
        mSwitch.setChecked(enable);
    }
}
