/*
 * Shows one bound wristband's home screen: title, battery, connection status, today's goal
 * progress and entries to its settings screens. The presenter supplies device-info, deletion and
 * health-state streams and owns their subscriptions. Daily health data comes from a shared store
 * through a subscription this activity clears in onDestroy. Goal targets are computed on a work
 * handler and posted back to the main handler before views change. The screen also asks for a
 * personal-information consent choice, sends it to the account service and, on success, stores it
 * and hides the banner.
 */
package com.torsazo.soltavo.wristband.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.device.PiiAlterActivity;
import com.torsazo.companion.health.thirdparty.wechat.BindWechatSportActivity;
import com.torsazo.companion.view.WearableBannerView;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.health.companion.ui.HealthDetailView;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmListActivity;
import com.torsazo.soltavo.wristband.ui.settings.notification.BandNotificationActivity;
import com.torsazo.soltavo.wristband.ui.settings.other.OtherActivity;
import com.torsazo.soltavo.wristband.ui.settings.pref.PrefSettingsActivity;

import rx.android.schedulers.AndroidSchedulers;
import app.core.ApiResult;
import app.core.AccountApi;
import app.core.AppComponent;
import app.core.BaseDeviceActivity;
import app.core.ChartDataBuilder;
import app.core.ConfirmAlertDialog;
import app.core.DailyStats;
import app.core.DeviceConnectDialog;
import app.core.DeviceInfoEntity;
import app.core.BoundBands;
import rx.subscriptions.CompositeSubscription;
import app.core.HealthDataStore;
import app.core.GoalUtil;
import app.core.HealthState;
import app.core.Logger;
import app.core.MainHealthPresenter;
import app.core.ObservableSubject;
import app.core.PlatformUtils;
import app.core.TimeUtil;
import app.core.UserSession;
import app.core.BandIds;
import app.core.BandLayouts;
import app.core.BandStrings;

public class BandMainHealthActivity extends BaseDeviceActivity<MainHealthPresenter> {
    public HealthDetailView healthDetailView;

    public TextView batteryText;
    public TextView statusText;
    public BatteryIconView batteryIcon;
    public View onlineView;
    public View offlineView;
    public View accountBanner;
    public WearableBannerView bannerView;
    public DeviceConnectDialog connectDialog;

    /**
     * Holds only the daily-data subscription; the presenter streams are added to the presenter
     * instead.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BandLayouts.activity_band_main_health);
        // initView must run first, because initData calls updateHealthState synchronously and that
        // needs the views found here.
        initView();
        initData();
        showPiiDialog();
        // Each daily-data change reaches onDataUpdated until onDestroy clears this subscription.
        subscriptions.add(HealthDataStore.getInstance().observeDailyData(this::onDataUpdated));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // connectDialog exists only after the first tap on the offline view, hence the null check.
        subscriptions.clear();
        bannerView.release();
        if (connectDialog != null) {
            connectDialog.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the banner follows the stored consent flag each time the
        // screen returns to the foreground.
        refreshBannerVisibility();
    }

    @Override
    public Class<MainHealthPresenter> presenterClass() {
        return MainHealthPresenter.class;
    }

    public final void initView() {
        healthDetailView = findViewById(BandIds.band_health_detail);
        onlineView = findViewById(BandIds.online_view);
        offlineView = findViewById(BandIds.offline_view);
        batteryText = findViewById(BandIds.battery_text);
        statusText = findViewById(BandIds.status_text);
        batteryIcon = findViewById(BandIds.battery_icon);
        accountBanner = findViewById(BandIds.account_banner);
        accountBanner.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
        bannerView = findViewById(BandIds.banner_view);

        healthDetailView.setOnClickListener(this::onHealthDetailClick);
        healthDetailView.setHealthDetail(8);

        findViewById(BandIds.health_detail).setOnClickListener(this::onHealthCenterClick);
        findViewById(BandIds.pref_settings).setOnClickListener(this::onPrefClick);
        findViewById(BandIds.notification_settings).setOnClickListener(this::onNotificationClick);
        findViewById(BandIds.alarm_settings).setOnClickListener(this::onAlarmClick);
        findViewById(BandIds.account_banner).setOnClickListener(this::onHealthPageClick);

        // wechat sports
        View wechatSportView = findViewById(BandIds.wechat_sport);

        // The WeChat Sport entry is hidden when PlatformUtils.isAvailable reports true for the
        // application context.
        if (PlatformUtils.isAvailable(this.getApplicationContext())) {
            wechatSportView.setVisibility(View.GONE);
        }
        wechatSportView.setOnClickListener(this::onWechatSportClick);
        findViewById(BandIds.other_settings).setOnClickListener(this::onOtherClick);
        offlineView.setOnClickListener(this::onConnectClick);
    }

    @SuppressLint({"SwitchIntDef"})
    public final void updateHealthState(HealthState state) {
        // States 3, 2 and 0 show the online panel with the syncing, bind-mode or health-mode
        // label. Any other value shows the offline panel and leaves the last label in statusText
        // as it was.
        switch (state.state) {
            case 3:
                onlineView.setVisibility(View.VISIBLE);
                offlineView.setVisibility(View.GONE);
                statusText.setText(BandStrings.status_syncing);
                break;

            case 2:
                onlineView.setVisibility(View.VISIBLE);
                offlineView.setVisibility(View.GONE);
                statusText.setText(BandStrings.status_bind_mode);
                break;
            case 0:
                onlineView.setVisibility(View.VISIBLE);
                offlineView.setVisibility(View.GONE);
                statusText.setText(BandStrings.status_health_mode);
                break;
            default:
                onlineView.setVisibility(View.GONE);
                offlineView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void initData() {
        // The presenter owns all three subscriptions, so their lifetime follows the presenter and
        // not the subscriptions field.
        presenter.addSubscription(presenter.observeDeviceInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDeviceInfo));

        // There is no observeOn here, so onDeviceDeleted runs on whichever thread emits the
        // deletion.
        presenter.addSubscription(presenter.observeDeviceDeleted()
                .subscribe(this::onDeviceDeleted));

        // Errors on the health-state stream are swallowed, and the screen keeps the last state it
        // showed.
        presenter.addSubscription(presenter.observeHealthState(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateHealthState, x -> {
                    // do nothing
                }));
        // initial state
        updateHealthState(presenter.getHealthState(deviceId));
    }

    /**
     * Store callback; the subject argument is not used.
     */
    private void onDataUpdated(ObservableSubject observableSubject, SparseArray<DailyStats> data) {
        updateTodayData(data);
    }

    public final void updateTodayData(final SparseArray<DailyStats> data) {
        // An empty array is ignored and goals are not recomputed. Otherwise the goal totals are
        // computed on the work handler, off the main thread.
        if (data.size() > 0) {
            final AppComponent globalProperties = AppComponent.getInstance();
            globalProperties.getWorkHandler().post(() -> refreshGoals(data));
        }
    }

    private void refreshGoals(final SparseArray<DailyStats> daily) {
        int dailyStepGoal;
        int dailyActiveMinuteGoal;
        int dailyActiveGoal;
        // today is the start of the current day. Each total spans from 0 to today + 86400000 ms,
        // which is the end of today.
        final long today = TimeUtil.getDayStart(System.currentTimeMillis());
        if (today > 0) {
            ChartDataBuilder chartDataBuilder = new ChartDataBuilder();
            int total =
                    chartDataBuilder.getTotal(DataType.GoalTodayStep, 0L, today + 86400000L);
            // A stored total passes through valueOrDefault with fallback 10000; the exercise and
            // active goals use fallbacks 30 and 10.
            dailyStepGoal = GoalUtil.valueOrDefault(total, 10000);
            // Integer division, so a total of 1859 becomes 30.
            total = chartDataBuilder.getTotal(DataType.GoalTodayExercise,
                    0L, today + 86400000L) / 60;
            dailyActiveMinuteGoal = GoalUtil.valueOrDefault(total, 30);
            total = chartDataBuilder.getTotal(DataType.GoalTodayActive,
                    0L, today + 86400000L);
            dailyActiveGoal = GoalUtil.valueOrDefault(total, 10);
        } else {
            dailyStepGoal = 10000;
            dailyActiveMinuteGoal = 30;
            dailyActiveGoal = 10;
        }

        // Views may only be changed on the main thread, so the computed goals are posted back
        // there.
        AppComponent.getInstance().getMainHandler().post(() -> updateGoalProgress(daily, dailyStepGoal,
                dailyActiveMinuteGoal, dailyActiveGoal));
    }

    private void updateGoalProgress(SparseArray<DailyStats> daily, int dailyStepGoal,
                                    int dailyActiveMinuteGoal, int dailyActiveGoal) {
        int today = TimeUtil.getTodayKey();
        // SparseArray.get returns null when today's key is absent, so setGoals can receive null
        // todayData.
        DailyStats todayData = daily.get(today);
        healthDetailView.setGoals(todayData, today, dailyStepGoal, dailyActiveMinuteGoal,
                dailyActiveGoal);
    }

    private void showDeviceInfo(DeviceInfoEntity deviceInfo2) {
        // A null entity is ignored. The title and battery are each updated only when their part is
        // present, so a record without measure data keeps the old battery text.
        if (deviceInfo2 == null) {
            return;
        }
        LsDeviceInfo deviceInfo = deviceInfo2.deviceInfo;
        if (deviceInfo != null) {
            setTitle(deviceInfo.getDeviceName());
        }

        PedometerData measureData = deviceInfo2.measureData;
        if (measureData != null) {
            int batteryPercentage = measureData.getBatteryPercent();
            batteryText.setText(getString(BandStrings.battery_percent, batteryPercentage));
            batteryIcon.setBattery(batteryPercentage);
        }
    }

    private void onDeviceDeleted(String mac) {
        // TextUtils.equals treats two nulls as equal. Only the deletion of this screen's own
        // device closes it.
        if (TextUtils.equals(deviceId, mac)) {
            finish();
        }
    }

    private void onHealthDetailClick(View v) {
        BandHealthCenterActivity.start(this, deviceId);
    }

    private void onHealthCenterClick(View v) {
        startActivity(new Intent(this, HealthCenterActivity.class));
    }

    private void onPrefClick(View v) {
        // Settings screens open only when isDeviceReady returns true; otherwise the tap does
        // nothing. The same guard applies to notifications, alarms and WeChat Sport.
        if (!isDeviceReady()) {
            return;
        }
        PrefSettingsActivity.start(this, deviceId);
    }

    private void onNotificationClick(View v) {
        if (!isDeviceReady()) {
            return;
        }
        BandNotificationActivity.launch(this, deviceId);
    }

    private void onAlarmClick(View v) {
        if (!isDeviceReady()) {
            return;
        }
        AlarmListActivity.launch(this, deviceId);
    }

    private void onHealthPageClick(View v) {
        WearableUiUtils.gotoHealthPage(this);
    }

    public final void refreshBannerVisibility() {
        // The banner is visible exactly while consent has not been granted.
        if (UserSession.isPiiAllowed()) {
            accountBanner.setVisibility(View.GONE);
        } else {
            accountBanner.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context, String deviceId) {
        // Nothing is launched when PlatformUtils.isAvailable returns false for the caller's
        // context.
        if (!PlatformUtils.isAvailable(context)) {
            return;
        }
        Intent intent = new Intent(context, BandMainHealthActivity.class);
        // The device id travels as an intent extra through BaseDeviceActivity.
        BaseDeviceActivity.putDeviceId(intent, deviceId);
        context.startActivity(intent);
    }

    public final void showPiiDialog() {
        // The dialog is shown only when consent has been neither granted nor asked before. Once
        // submitPii marks it as asked, later launches skip it whatever the request outcome.
        if (UserSession.isPiiAllowed()) {
            return;
        }
        if (UserSession.isPiiAsked()) {
            return;
        }

        final ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
        final View layout = getLayoutInflater().inflate(BandLayouts.dialog_pii, null);
        // This link opens PiiAlterActivity without dismissing the dialog.
        layout.findViewById(BandIds.pii_alter)
                .setOnClickListener(view -> onPiiAlterClick(view));
        dialog.setCustomView(layout);
        dialog.setCancelable(true);
        dialog.setButtonTexts(getString(BandStrings.pii_dialog_cancel), getString(BandStrings.pii_dialog_confirm));

        // Cancel declines and confirm accepts. Both dismiss the dialog before submitting the
        // choice.
        dialog.setListener(new ConfirmAlertDialog.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                applyPiiChoice(BandMainHealthActivity.this, false);
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                applyPiiChoice(BandMainHealthActivity.this, true);
            }
        });
        dialog.show();
    }

    private void onPiiAlterClick(View v) {
        startActivity(new Intent(this, PiiAlterActivity.class));
    }

    /**
     * Static bridge used by the anonymous listener to reach submitPii on the given activity.
     */
    public static void applyPiiChoice(BandMainHealthActivity activity, final boolean pii) {
        activity.submitPii(pii);
    }

    public final void submitPii(final boolean pii) {
        showLoading("");
        // The asked flag is set before the request, so a failed request still stops the dialog
        // from reappearing. The allowed flag changes only on success.
        UserSession.setPiiAsked(true);
        // The request runs on the account service's IO scheduler. Both callbacks run on its UI
        // scheduler, where the loading view and banner are updated.
        presenter.addSubscription(AccountApi.getService()
                .updatePii(UserSession.getUserId(), pii)
                .subscribeOn(AccountApi.getSchedulers().io())
                .observeOn(AccountApi.getSchedulers().ui())
                .subscribe(
                        result -> onAccountUpdateResult(pii, result),
                        error -> onAccountUpdateError(error)));
    }

    private void onAccountUpdateResult(boolean pii, ApiResult result) {
        hideLoading();
        // A non-success result only hides the loading view and logs. The user is not asked again,
        // because the asked flag is already set.
        if (result.isSuccess()) {
            Logger.debug("BandMainHealthActivity",
                    "update account info success, set pii: " + pii);
            UserSession.setPiiAllowed(pii);
            refreshBannerVisibility();
        } else {
            Logger.debug("BandMainHealthActivity", "update account info error");
        }
    }

    /**
     * Transport errors are only logged, with no retry, and the consent flag stays as it was.
     */
    private void onAccountUpdateError(Throwable error) {
        hideLoading();
        Logger.warn("BandMainHealthActivity", "update account info error", error);
    }

    private void onWechatSportClick(View v) {
        if (!isDeviceReady()) {
            return;
        }
        Intent intent = new Intent(this, BindWechatSportActivity.class);
        // The id extra is added only when BoundBands knows the device. The type extra is
        // always sent.
        if (BoundBands.getDevice(deviceId) != null) {
            intent.putExtra("extra_key_wechat_device_id", BoundBands.getDevice(deviceId).deviceId);
        }
        intent.putExtra("extra_key_wechat_device_type", 3);
        startActivity(intent);
    }

    private void onOtherClick(View v) {
        OtherActivity.start(this, deviceId);
    }

    private void onConnectClick(View v) {
        connectDevice();
    }

    public final void connectDevice() {
        // When the presenter reports that a connection cannot start directly, a dialog is shown
        // with launchDeviceAction as its callback. The dialog is created once and reused on later
        // taps. Otherwise the connection starts at once.
        if (!(presenter.canConnect())) {
            if (connectDialog == null) {
                connectDialog = new DeviceConnectDialog(this, this::launchDeviceAction);
            }
            connectDialog.showDialog();
        } else {
            launchDeviceAction();
        }
    }

    private void launchDeviceAction() {
        presenter.connect(this, deviceId);
    }
}
