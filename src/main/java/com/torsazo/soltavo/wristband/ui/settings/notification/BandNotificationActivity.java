/*
 * Shows three band reminder switches: call reminder, WeChat and SMS. After the device info is
 * bound, each toggle sends one command. The call switch is bound from callReminderSetting and
 * sends a null message type; the other two use the notifications list and their MessageType. Any
 * failure flips the switch back, and lastToggleTime makes the listener ignore the change that this
 * flip itself fires. pendingRequest holds the latest command subscription; a new toggle removes
 * the previous one from the view model.
 */
package com.torsazo.soltavo.wristband.ui.settings.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.CompoundButton;

import com.calrovia.ble.bean.constant.MessageType;
import com.kyleduo.switchbutton.SwitchButton;

import rx.android.schedulers.AndroidSchedulers;
import app.core.BandNotificationViewModel;
import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import rx.Subscription;
import app.core.Layouts;
import app.core.Logger;
import app.core.MessageNotificationSetting;
import app.core.BandCommandCallback;
import app.core.Strings;
import app.core.ViewIds;

public class BandNotificationActivity extends BaseDeviceActivity<BandNotificationViewModel> {
    /**
     * Subscription for the most recent toggle command; null until the first toggle.
     */
    public Subscription pendingRequest;
    public SwitchButton notificationSwitch;
    public SwitchButton wechatSwitch;
    public SwitchButton smsSwitch;
    /**
     * Elapsed-realtime milliseconds of the last revert; 0 lets the first real toggle through.
     */
    public long lastToggleTime = 0;

    public static void launch(Context context, String mac) {
        Intent intent = new Intent(context, BandNotificationActivity.class);
        putDeviceId(intent, mac);
        context.startActivity(intent);
    }

    @Override
    public Class<BandNotificationViewModel> getViewModelClass() {
        return BandNotificationViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_band_notification);
        initView();
        initData();
    }

    public final void initData() {
        viewModel.attach(this);
        viewModel.addDisposable(viewModel.loadDeviceInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindSettings, throwable -> { }));
    }

    public final void initView() {
        setTitle(Strings.band_notification_title);
        notificationSwitch = findViewById(ViewIds.call_switch);
        wechatSwitch = findViewById(ViewIds.wechat_switch);
        smsSwitch = findViewById(ViewIds.sms_switch);
    }

    private void bindSettings(DeviceInfoEntity deviceInfo) {
        // The call switch is on only when the setting exists and is enabled; missing info counts
        // as off.
        if (deviceInfo == null || deviceInfo.callReminderSetting == null || !deviceInfo.callReminderSetting.enable) {
            notificationSwitch.setChecked(false);
        } else {
            notificationSwitch.setChecked(true);
        }

        // Both message switches start off, so any type missing from the list stays off; if a type
        // appears twice, the later entry wins.
        wechatSwitch.setChecked(false);
        smsSwitch.setChecked(false);

        if (deviceInfo != null && deviceInfo.notifications != null) {
            for (MessageNotificationSetting info : deviceInfo.notifications) {
                if (MessageType.WECHAT.equals(info.type)) {
                    wechatSwitch.setChecked(info.isReceive);
                } else if (MessageType.SMS.equals(info.type)) {
                    smsSwitch.setChecked(info.isReceive);
                }
            }
        }
        // Listeners are attached after the initial setChecked calls, so binding sends no commands.
        bindSwitchListeners();
    }

    public final void bindSwitchListeners() {
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAllChanged(buttonView, isChecked));
        wechatSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onWechatChanged(buttonView, isChecked));
        smsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSmsChanged(buttonView, isChecked));
    }

    private void onAllChanged(CompoundButton temp, boolean isAllChecked) {
        // A null type marks the call reminder rather than one message type.
        applyNotificationSetting(temp, isAllChecked, null);
    }

    private void onWechatChanged(CompoundButton temp, boolean isChecked) {
        applyNotificationSetting(temp, isChecked, MessageType.WECHAT);
    }

    private void onSmsChanged(CompoundButton temp, boolean isChecked) {
        applyNotificationSetting(temp, isChecked, MessageType.SMS);
    }

    public final void applyNotificationSetting(CompoundButton temp, boolean isAllChecked, MessageType type) {
        // Ignore the change caused by reverting a switch right after a failure
        if (SystemClock.elapsedRealtime() - lastToggleTime < 500) {
            return;
        }

        showLoading("");
        // Drops the earlier command so that only the latest toggle's result is tracked.
        if (pendingRequest != null) {
            viewModel.removeDisposable(pendingRequest);
        }
        // Failure can arrive three ways: the callback's onFailure, a false result, or a stream
        // error; each one reverts the switch. Loading is hidden on success by onSuccess.
        pendingRequest = viewModel.setNotificationEnabled(this, deviceId, isAllChecked, type, new BandCommandCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                revertSwitchStatic(BandNotificationActivity.this, temp, isAllChecked);
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                dismissLoading(BandNotificationActivity.this);
            }
        }).subscribe(result -> onSettingResult(temp, isAllChecked, result),
                throwable -> onToggleError(temp, isAllChecked, throwable));
        viewModel.addDisposable(pendingRequest);
    }

    private void onSettingResult(CompoundButton temp, boolean isChecked, Boolean result) {
        // A true result needs no action here, because the callback already handles success.
        if (!result) {
            revertSwitch(temp, isChecked);
        }
    }

    private void onToggleError(CompoundButton temp, boolean isChecked, Throwable throwable) {
        revertSwitch(temp, isChecked);
        Logger.e("BandNotificationActivit", "Set error", throwable);
    }

    /**
     * The timestamp is set before setChecked on purpose: setChecked fires the listener right away,
     * and it must already fall inside the 500 ms window. Reversing these two lines would send the
     * reverted value to the band.
     */
    public final void revertSwitch(CompoundButton temp, boolean isAllChecked) {
        notifyFailure();
        hideLoading();
        lastToggleTime = SystemClock.elapsedRealtime();
        temp.setChecked(!isAllChecked);
    }

    public static void dismissLoading(BandNotificationActivity activity) {
        activity.hideLoading();
    }

    public static void revertSwitchStatic(BandNotificationActivity activity, CompoundButton temp, boolean isAllChecked) {
        activity.revertSwitch(temp, isAllChecked);
    }
}
