/*
 * Shows a kid watch's firmware version and OTA state, lets the user toggle the auto-update and
 * Wi-Fi-only settings, and runs a version check against the watch. Results come back along two
 * paths: OtaViewModel LiveData (setting writes, version lookup, upgrade info) and watch messages
 * from KidsMessageDispatcher. Both paths repaint the version text, the status text and the
 * OtaBtnView type. The version name, number and channel are cached in PrefUtils under keys
 * prefixed with the kidsId, and later upgrade info is compared against the cached number. A
 * Handler message acts as a 10-second timeout for each version request and is cleared when the
 * watch answers, on back press or on destroy.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.log.Properties;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.ui.ota.OtaBtnView;
import com.torsazo.tickids.ui.ota.OtaHistoryListActivity;

import app.core.Analytics;
import app.core.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.MenuRes;
import app.core.KidsMessageDispatcher;
import app.core.OkCancelDialog;
import app.core.OtaUpdateDialog;
import app.core.OtaViewModel;
import app.core.PrefUtils;
import app.core.ResStrings;
import app.core.SettingsClient;
import app.core.UpgradeInfo;
import app.core.VersionInfo;
import app.core.WatchOtaInfo;
import rx.Subscriber;
import androidx.lifecycle.ViewModelProvider;
import rx.functions.Func1;
import rx.Observable;
import com.google.gson.Gson;

public class SystemUpdateActivity extends BaseActivity implements KidsMessageDispatcher.MessageListener {
    public TextView versionView, statusView, checkUpdateView;
    public Switch autoUpdateSwitch, wifiOnlySwitch;

    public View wifiOptionView, autoUpdateRow, wifiOnlyRow;

    public OtaUpdateDialog updateDialog;
    public DeviceInfo deviceInfo;
    public OtaViewModel otaViewModel;
    public WatchOtaInfo watchInfo;
    public Gson gson;
    public SettingProto.SettingResp settingResp;
    public OtaBtnView otaButton;
    /**
     * True while a version check started by initView or the check button may still be pending.
     * Setting changes reset it, so dismissing the loading dialog then no longer closes the screen
     * (see onBackDialogDimiss).
     */
    public boolean checking = false;

    /**
     * Message code that tags the version-check timeout. handleTimeout ignores other codes, and
     * removeMessages uses it to cancel only this message.
     */
    private static final int WHAT = 273;
    public Handler handler = new Handler(this::handleTimeout);

    /**
     * Source for loadSetting's Observable: emits the settings lookup for the current kid as a
     * single value, which loadSetting's filter drops if it has no upgrade section.
     */
    private void emitSetting(final Subscriber<? super SettingProto.SettingResp> s) {
        s.onNext(SettingsClient.getInstance().getSetting(deviceInfo.kidsId));
    }

    /**
     * Bound only by bindSwitchListeners, so it reacts to user toggles and not to the values first
     * loaded from the server. Both switch states are sent together in one updateSetting call,
     * whose outcome arrives in onCommandResult, and the Wi-Fi row is shown or hidden at once.
     */
    private void onAutoUpdateChanged(CompoundButton view, boolean isChecked) {
        // Clearing checking means a later dismissal of the loading dialog will not finish the
        // activity as it would during a version check.
        checking = false;
        showLoading();
        Properties properties = new Properties();
        properties.putValue("value", isChecked ? "yes" : "no");
        Analytics.getInstance().track(getModule(), "auto_update_onoff", getPageName(), properties);
        otaViewModel.updateSetting(settingResp, deviceInfo.kidsId, autoUpdateSwitch.isChecked(), wifiOnlySwitch.isChecked());
        wifiOptionView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Same flow as onAutoUpdateChanged, but the Wi-Fi row's visibility does not depend on this
     * switch.
     */
    private void onWifiOnlyChanged(CompoundButton view, boolean isChecked) {
        checking = false;
        showLoading();
        Properties properties = new Properties();
        properties.putValue("value", isChecked ? "yes" : "no");
        Analytics.getInstance().track(getModule(), "auto_update_wifi_onoff", getPageName(), properties);
        otaViewModel.updateSetting(settingResp, deviceInfo.kidsId, autoUpdateSwitch.isChecked(), wifiOnlySwitch.isChecked());
    }

    /**
     * Toggling the switch here fires whichever checked-change listener is currently bound to it.
     */
    private void onAutoUpdateRowClick(View view) {
        autoUpdateSwitch.setChecked(!autoUpdateSwitch.isChecked());
    }

    /**
     * Turning Wi-Fi-only off goes through a confirmation dialog first, while turning it on toggles
     * at once; both reach onWifiOnlyChanged through the switch listener once it is bound.
     */
    private void onWifiOnlyRowClick(View view) {
        if (wifiOnlySwitch.isChecked()) {
            showCloseWifiDialog();
        } else {
            wifiOnlySwitch.setChecked(!wifiOnlySwitch.isChecked());
        }
    }

    /**
     * Interim listener set in initView before settings load; it only keeps the Wi-Fi row in step
     * with the auto-update switch and is replaced by bindSwitchListeners.
     */
    private void updateWifiOptionVisibility(CompoundButton view, boolean isChecked) {
        wifiOptionView.setVisibility(autoUpdateSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The boolean of the pair picks the success or failure toast; the string part is not read
     * here.
     */
    private void onCommandResult(Pair<Boolean, String> result) {
        hideLoading();
        if (result.first) {
            Toast.makeText(this, ResStrings.setting_update_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, ResStrings.setting_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success with parseable JSON, the cached version is raised only if the fetched number is
     * higher: cached 120 and fetched 125 stores 125 and its name, while fetched 110 leaves 120.
     * When the watch has not reported its state (watchInfo null), the cached name is shown as
     * current. A failed request and an unparseable body fall back to the same cache check, where a
     * stored number of -1 shows the no-version texts and button type 0.
     */
    private void onVersionFetched(Pair<Boolean, String> result) {
        hideLoading();
        if (result.first && gson != null) {
            VersionInfo versionInfo = gson.fromJson(result.second, VersionInfo.class);
            if (versionInfo != null) {
                //update the version number information
                if (versionInfo.versionNumber > PrefUtils.getNumber(String.format("%s_tickids_ota_vNum", deviceInfo.kidsId), this)) {
                    // set the new version info;
                    PrefUtils.putString(getApplicationContext(), String.format("%s_tickids_ota_vName", deviceInfo.kidsId), versionInfo.versionName);
                    PrefUtils.putNumber(getApplicationContext(), String.format("%s_tickids_ota_vNum", deviceInfo.kidsId), versionInfo.versionNumber);
                }

                // set the information from version data
                if (watchInfo == null) {
                    versionView.setText(PrefUtils.getString(String.format("%s_tickids_ota_vName", deviceInfo.kidsId), this));
                    statusView.setText(ResStrings.ota_latest_version);
                }
            } else {
                // Same fallback as the failed-request branch below.
                if (PrefUtils.getNumber(String.format("%s_tickids_ota_vNum", deviceInfo.kidsId), this) == -1) {
                    otaButton.setType(0);
                    versionView.setText(String.format(getString(ResStrings.ota_version_format), getString(ResStrings.ota_version_none)));
                    statusView.setText(getString(ResStrings.ota_no_version_info));
                } else {
                    if (watchInfo == null) {
                        versionView.setText(PrefUtils.getString(String.format("%s_tickids_ota_vName", deviceInfo.kidsId), this));
                        statusView.setText(ResStrings.ota_latest_version);
                    }
                }
            }
        } else {
            if (PrefUtils.getNumber(String.format("%s_tickids_ota_vNum", deviceInfo.kidsId), this) == -1) {
                otaButton.setType(0);
                versionView.setText(String.format(getString(ResStrings.ota_version_format), getString(ResStrings.ota_version_none)));
                statusView.setText(getString(ResStrings.ota_no_version_info));
            } else {
                if (watchInfo == null) {
                    versionView.setText(PrefUtils.getString(String.format("%s_tickids_ota_vName", deviceInfo.kidsId), this));
                    statusView.setText(ResStrings.ota_latest_version);
                }
            }
        }
    }

    /**
     * A higher offered number than the cached one means a new version: button type 1, the size
     * text and the offered version are shown; otherwise type 0 with the up-to-date text. If the
     * watch has reported its state, states 2 to 7 then override the button type and sometimes the
     * texts, and any other state keeps the comparison result.
     */
    private void onUpgradeInfo(UpgradeInfo upgradeInfo) {
        Logger.debug("SystemUpdateActivity", new Gson().toJson(upgradeInfo));

        if (upgradeInfo.number > PrefUtils.getNumber(String.format("%s_tickids_ota_vNum", deviceInfo.kidsId), this)) {
            // Size is divided by 1024 twice for display; for example 5242880 gives 5.
            statusView.setText(getString(ResStrings.ota_new_version_size, upgradeInfo.size / 1024 / 1024));
            otaButton.setType(1);
            versionView.setText(String.format(getString(ResStrings.ota_version_format), upgradeInfo.version));
        } else {
            otaButton.setType(0);
            statusView.setText(ResStrings.ota_latest_version);
        }

        if (watchInfo == null) {
            // No watch state yet, so the version comparison result stands.
        } else if (watchInfo.stateType == 2) {
            otaButton.setType(2);
            statusView.setText(ResStrings.ota_state_downloading);
        } else if (watchInfo.stateType == 3) {
            otaButton.setType(3);
            statusView.setText(ResStrings.ota_state_waiting);
        } else if (watchInfo.stateType == 4) {
            otaButton.setType(4);
            statusView.setText(ResStrings.ota_state_paused);
        } else if (watchInfo.stateType == 5) {
            otaButton.setType(5);
            versionView.setText(upgradeInfo.version);
            statusView.setText(ResStrings.ota_latest_version);
        } else if (watchInfo.stateType == 6) {
            otaButton.setType(6);
        } else if (watchInfo.stateType == 7) {
            otaButton.setType(7);
            statusView.setText(ResStrings.ota_state_failed);
        }
        // A new dialog is built for every upgrade info, so the button always opens the latest one;
        // until this first runs, updateDialog is null and the button does nothing.
        updateDialog = new OtaUpdateDialog(this, upgradeInfo, deviceInfo);
        hideLoading();
    }

    /**
     * The dialog opens only for a primary button type, and it gets the latest watch state after
     * show().
     */
    private void onUpdateButtonClick(View view) {
        if (null != updateDialog && otaButton.isPrimaryType()) {
            updateDialog.show();
            updateDialog.setWatchInfo(watchInfo);
        }
    }

    /**
     * Manual re-check using the same request and timeout as initView. Removing any queued timeout
     * first restarts the 10-second window, so an earlier timeout cannot fire in the middle of the
     * new request.
     */
    private void onCheckNewestClick(View view) {
        Analytics.getInstance().track(getModule(), "update_newest", getPageName(), null);

        checking = true;
        showLoading(getString(ResStrings.ota_checking));
        otaViewModel.requestWatchVersion(deviceInfo.kidsId);
        handler.removeMessages(WHAT);
        handler.sendEmptyMessageDelayed(WHAT, 10000L);
    }

    /**
     * Runs 10 seconds after a version request unless a watch info message removed it first. It
     * shows a toast, cancels the pending request under the kid's version key and hides loading.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private boolean handleTimeout(Message msg) {
        if (msg.what == WHAT) {
            Toast.makeText(getApplicationContext(), "等待超时，请确保手表在线", Toast.LENGTH_SHORT).show();
            otaViewModel.cancelRequest(String.format("%s_ota_version", deviceInfo.kidsId));
            hideLoading();
        }
        return false;
    }

    /**
     * Only OK toggles the switch, which turns Wi-Fi-only off; cancel leaves it on. The message and
     * button texts are set after show().
     */
    public void showCloseWifiDialog() {
        OkCancelDialog okCancleDialog = new OkCancelDialog(this);
        okCancleDialog.setListener(new OkCancelDialog.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                wifiOnlySwitch.setChecked(!wifiOnlySwitch.isChecked());
            }
        });
        okCancleDialog.show();
        okCancleDialog.setMessage("关闭后，后边的更新可能会使用流量进行，是否继续？");
        okCancleDialog.setOkText(ResStrings.dialog_ok);
        okCancleDialog.setCancelText(ResStrings.dialog_cancel);
    }

    @Override
    public void onMessageReceived(final String nodeId, final String path, final String data) {
        Logger.debug("SystemUpdateActivity", String.format("receive path from  %s, msg is: %s", path, data));
        // A watch info reply ends the version check, so loading is hidden and every pending
        // Handler message, the timeout included, is removed before the data is parsed.
        if ("/tickids/upgrade/watchinfo".equals(path)) {
            hideLoading();
            handler.removeCallbacksAndMessages(null);
            // Empty data or a failed parse leaves the cached prefs and watchInfo untouched.
            if (!TextUtils.isEmpty(data)) {
                WatchOtaInfo info = WatchOtaInfo.parse(data);
                if (info == null) {
                    return;
                }
                // The watch's own report replaces the cached version whether or not it is higher,
                // unlike onVersionFetched, which only raises it.
                PrefUtils.putString(getApplicationContext(), String.format("%s_tickids_ota_vName", deviceInfo.kidsId), info.versionName);
                PrefUtils.putNumber(getApplicationContext(), String.format("%s_tickids_ota_vNum", deviceInfo.kidsId), info.versionNum);
                PrefUtils.putValue(getApplicationContext(), String.format("%s_tickids_ota_vChannel", deviceInfo.kidsId), info.channel);
                if (null != versionView) {
                    versionView.setText(info.versionName);
                }

                Logger.debug("SystemUpdateActivity", info.toString());
                watchInfo = info;
                // watchInfo is set before this query because onUpgradeInfo reads it to override
                // the button with the watch's state.
                otaViewModel.queryUpgradeInfo(String.format("%s_tickids_ota_vChannel", deviceInfo.kidsId), watchInfo.versionNum, deviceInfo.imei);

                // For an auto-updating watch the button is not set here; onUpgradeInfo sets it
                // when the query answers.
                if (watchInfo.isAutoUpdate) {
                    return;
                }
                if (watchInfo.stateType == 2) {
                    otaButton.setType(2);
                } else if (watchInfo.stateType == 6) {
                    otaButton.setType(6);
                } else if (watchInfo.stateType == 3) {
                    otaButton.setType(3);
                } else if (watchInfo.stateType == 4) {
                    otaButton.setType(4);
                } else if (watchInfo.stateType == 5) {
                    otaButton.setType(5);
                } else if (watchInfo.stateType == 7) {
                    otaButton.setType(7);
                }
            }
        } else if ("/tickids/upgrade/status".equals(path)) {
            // Progress reports from the watch; a body whose d flag is true ends handling with no
            // change to the UI.
            if (!TextUtils.isEmpty(data)) {
                UpgradeStatus upgradeStatus = gson.fromJson(data, UpgradeStatus.class);
                if (upgradeStatus != null && upgradeStatus.d) {
                    //ota finished
                    return;
                }
                if (null != upgradeStatus) {
                    // Both download states show b as progress, truncated to an int, so 42.7
                    // becomes 42.
                    if (UpgradeStatus.DOWNLOADING == upgradeStatus.a || UpgradeStatus.DOWNLOADINGRESUME == upgradeStatus.a) {
                        int progress = (int) upgradeStatus.b;
                        otaButton.setTypeCompat(2, progress);
                    } else if (UpgradeStatus.ERROR_STATE == upgradeStatus.a) {
                        // Listed error codes map to fixed button types; unlisted codes, and errors
                        // with no c object, fall back to type 3.
                        if (null != upgradeStatus.c) {
                            final int errCode = upgradeStatus.c.a;
                            if (errCode == 6) {
                                otaButton.setTypeCompat(5, 100);
                            } else if (errCode == 9) {
                                otaButton.setType(6);
                            } else if (errCode == 7
                                    || errCode == 8
                                    || errCode == 4
                                    || errCode == 1) {
                                otaButton.setTypeCompat(4, 100);
                            } else if (errCode == 10) {
                                otaButton.setType(7);
                            } else {
                                otaButton.setTypeCompat(3, 100);
                            }
                        } else {
                            otaButton.setTypeCompat(3, 100);
                        }
                    } else if (UpgradeStatus.DOWNLOADINGPAUSE == upgradeStatus.a) {
                        otaButton.setTypeCompat(4, 100);
                    } else {
                        // Any other value of a, including the default -1 when a is absent from the
                        // JSON, resets the button to type 0.
                        otaButton.setType(0);
                    }
                }
            }
        }
    }

    // Field names are the JSON keys read by the parser.
    public static class UpgradeError {
        public int a;
    }

    // Field names are the JSON keys read by the parser.
    public static class UpgradeStatus {
        /**
         * State values compared against a. When absent from the JSON, a stays -1, b stays -1 and d
         * stays false.
         */
        static final int NONE_STATE = -1;
        static final int DOWNLOADING = 2;
        static final int DOWNLOADINGRESUME = 4;
        static final int ERROR_STATE = 8;
        static final int DOWNLOADINGPAUSE = 16;

        public UpgradeError c;
        public boolean d;
        public int a = NONE_STATE;
        public double b = -1;
    }

    /**
     * With no scheduler given, the subscription runs on the calling thread during initView. Switch
     * values are applied before bindSwitchListeners, so loading them does not send an update back.
     * onError also binds the listeners so the switches still work after a failed read. A response
     * that fails the filter leaves the interim listener from initView in place.
     */
    public final void loadSetting() {
        Observable.<SettingProto.SettingResp>unsafeCreate(this::emitSetting)
                .filter(new Func1<SettingProto.SettingResp, java.lang.Boolean>() {
                    @Override
                    public Boolean call(SettingProto.SettingResp settingResp) {
                        return settingResp != null && settingResp.getSetting() != null && settingResp.getSetting().getUpgrade() != null;
                    }
                })
                .subscribe(new Subscriber<SettingProto.SettingResp>() {
                    @Override
                    public void onNext(SettingProto.SettingResp settingResp) {
                        Logger.debug("SystemUpdateActivity", "get setting info from server: " + new Gson().toJson(settingResp));
                        boolean isOn = settingResp.getSetting().getUpgrade().getAutoUpgrade();
                        boolean isWifiOnly = settingResp.getSetting().getUpgrade().getOnlyWifi();
                        autoUpdateSwitch.setChecked(isOn);
                        wifiOnlySwitch.setChecked(isWifiOnly);
                        wifiOptionView.setVisibility(isOn ? View.VISIBLE : View.GONE);
                        bindSwitchListeners();
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        Logger.error("SystemUpdateActivity", e1.getMessage());
                        bindSwitchListeners();
                    }
                });
    }

    /**
     * Replaces the visibility-only listener that initView put on the auto-update switch.
     */
    public final void bindSwitchListeners() {
        autoUpdateSwitch.setOnCheckedChangeListener((view, isChecked) -> onAutoUpdateChanged(view, isChecked));
        wifiOnlySwitch.setOnCheckedChangeListener((view, isChecked) -> onWifiOnlyChanged(view, isChecked));
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_system_update;
    }

    /**
     * Called from onCreate; it requires a DeviceInfo extra under "params" and throws without one.
     * It wires the views and LiveData observers, starts a version check with its 10-second
     * timeout, loads the settings, and assigns gson last.
     */
    @SuppressLint("StringFormatInvalid")
    public final void initView() {
        deviceInfo = getIntent().getParcelableExtra("params");
        if (deviceInfo == null) {
            throw new IllegalArgumentException("the DeviceInfo can not be null! ");
        }
        checkUpdateView = this.findViewById(IdRes.check_newest);
        // Kept so it can be passed back with every updateSetting call.
        settingResp = SettingsClient.getInstance().getSetting(deviceInfo.kidsId);
        autoUpdateSwitch = this.findViewById(IdRes.auto_update_switch);
        wifiOnlySwitch = this.findViewById(IdRes.wifi_only_switch);
        otaButton = this.findViewById(IdRes.ota_button);
        wifiOptionView = this.findViewById(IdRes.wifi_option_layout);
        autoUpdateRow = this.findViewById(IdRes.auto_update_layout);

        statusView = this.findViewById(IdRes.ota_status);
        statusView.setText(ResStrings.ota_latest_version);
        versionView = this.findViewById(IdRes.ota_version);
        autoUpdateRow.setOnClickListener((view) -> onAutoUpdateRowClick(view));

        wifiOnlyRow = this.findViewById(IdRes.wifi_only_layout);
        wifiOnlyRow.setOnClickListener((view) -> onWifiOnlyRowClick(view));

        // Interim listener; loadSetting replaces it once the server values are applied.
        autoUpdateSwitch.setOnCheckedChangeListener((view, isChecked) -> updateWifiOptionVisibility(view, isChecked));
        otaViewModel = new ViewModelProvider(this).get(OtaViewModel.class);
        otaViewModel.getSettingResult().observe(this, (result) -> onCommandResult(result));
        otaViewModel.getVersionResult().observe(this, (result) -> onVersionFetched(result));
        otaViewModel.getUpgradeInfo().observe(this, (upgradeInfo) -> onUpgradeInfo(upgradeInfo));
        otaButton.setOnClickListener((view) -> onUpdateButtonClick(view));
        checkUpdateView.setOnClickListener((view) -> onCheckNewestClick(view));

        checking = true;
        otaViewModel.requestWatchVersion(deviceInfo.kidsId);
        handler.sendEmptyMessageDelayed(WHAT, 10000L);
        showLoading(getString(ResStrings.ota_checking));
        loadSetting();
        gson = new Gson();
    }

    @Override
    public void onBackDialogDimiss() {
        super.onBackDialogDimiss();
        if (checking) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While ishowing() is true, back hides loading, drops the pending timeout and closes the
        // activity instead of the default back handling.
        if (ishowing()) {
            hideLoading();
            handler.removeCallbacksAndMessages(null);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.system_update_title);
        if (null != this.getPageTracker()) {
            this.getPageTracker().onCreate(getPageName());
        }
        initView();

        // Registered after initView, so incoming messages find deviceInfo and the views already
        // set.
        KidsMessageDispatcher.getInstance().register(SystemUpdateActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //通过MenuInflater的inflate()方法给Menu对象创建菜单
        getMenuInflater().inflate(MenuRes.menu_system_update, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and every Handler message removed so neither outlives the
        // activity; unregistering matches the register call in onCreate.
        super.onDestroy();
        if (null != updateDialog) {
            updateDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        KidsMessageDispatcher.getInstance().unregister(SystemUpdateActivity.this);
        if (null != this.getPageTracker()) {
            this.getPageTracker().onDestroy(getPageName());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent only changes what getIntent returns; the deviceInfo read in initView stays as
        // it was.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //1.获取id判断是哪个MenuItem被点击了
        int id = item.getItemId();
        // The history screen gets the same DeviceInfo under "params", the key this activity also
        // reads.
        if (id == IdRes.menu_ota_history) {
            Intent intent = new Intent(this, OtaHistoryListActivity.class);
            intent.putExtra("params", deviceInfo);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != this.getPageTracker()) {
            this.getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != this.getPageTracker()) {
            this.getPageTracker().onShow(getPageName());
        }
    }

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "update_firmware";
    }
}
