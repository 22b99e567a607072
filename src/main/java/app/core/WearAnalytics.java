/*
 * Phone-side analytics reporter built on TicAnalytics. The constructor sets a buffered dispatcher,
 * pushes the current user profile and registers for account changes, after which each change
 * pushes the profile again. The overrides supply the phone's device id and phone info, the paired
 * watch's info, and the "phone" environment label.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.wear.analytics.TicAnalytics;
import com.torsazo.wear.common.base.TicwatchModels;

public class WearAnalytics extends TicAnalytics {
    private static final String ENV = "phone";

    public WearAnalytics(Context context) {
        super(context);

        setDispatcher(BufferedDispatcher.getInstance());
        // Runs before the listener is registered, so the profile present at construction is
        // reported even if no account change ever follows.
        updateUser(UserSession.getProfile());
        registerAccountListener();

    }

    private void onAccountChanged(SharedPreferences preferences, String key) {
        UserProfile profile = UserSession.getProfile();
        if (profile != null) {
            updateUser(profile);
        }

    }

    public void registerAccountListener() {
        // we need to listen account action
        UserSession.addListener((preferences, key) -> WearAnalytics.this.onAccountChanged(preferences, key));
    }

    public final void updateUser(UserProfile neoProfile) {
        // A null profile sends nothing. An empty accountId or wwid skips only that update, so no
        // empty id is ever sent.
        if (neoProfile != null) {
            if (!TextUtils.isEmpty(neoProfile.accountId)) {
                updateUserId(neoProfile.accountId);
            }
            if (!TextUtils.isEmpty(neoProfile.wwid)) {
                updateWwid(neoProfile.wwid);
            }
        }
    }

    @Override
    public String getDeviceId(Context context) {
        // 这里返回手机的设备号.
        return DeviceIdHelper.getDeviceId(context);
    }

    @Override
    public PhoneInfo getPhoneInfo(Context context) {
        PhoneInfo phoneInfo = new PhoneInfo();

        // 手机信息
        phoneInfo.deviceId = getDeviceId(context);
        phoneInfo.pairedPlatform = "Android";
        phoneInfo.model = Build.MODEL;
        phoneInfo.versionName = AppContext.getVersionName(context);
        return phoneInfo;
    }

    @Override
    public WearInfo getWearInfo(Context context) {
        String wearMac = WearPairingPool.getInstance().getWearMac();
        // Returns null when no watch is paired (the MAC is empty) or when no current watch info is
        // known.
        if (TextUtils.isEmpty(wearMac)) {
            return null;
        }

        // 如果已配对手表, 获取手表的信息.
        com.torsazo.wear.info.WearInfo info = WearInfoManager.getInstance().getCurrentWearInfo();
        if (info == null) {
            return null;
        }
        WearInfo wearInfo = new WearInfo();
        wearInfo.deviceId = info.wearDeviceId;
        wearInfo.region = info.region;
        wearInfo.buildChannel = info.wearChannel;
        wearInfo.businessChannel = info.ticwatchChannel;
        // The model is computed from the region and the watch type rather than copied.
        wearInfo.model = TicwatchModels.getFixedModel(wearInfo.region, info.wearType);
        return wearInfo;
    }

    @Override
    public String getEnvironment() {
        // 这里返回手机手表哪个环境上报日志
        return ENV;
    }
}
