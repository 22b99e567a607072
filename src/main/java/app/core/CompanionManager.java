package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.health.companion.system.WearDevices;

/**
 * The phone side of the paired watch: which watch is bound, its feature configuration, and the
 * screens about it.
 */
public class CompanionManager {
    private static final CompanionManager INSTANCE = new CompanionManager();

    public static CompanionManager getInstance() {
        return INSTANCE;
    }

    /** The bound watch, or null while no watch has reported its model. */
    public WearDevices.DeviceInfo getBoundDevice(Context context) {
        String model = CompanionSetting.getWearModel(context);
        return TextUtils.isEmpty(model) ? null : new WearDevices.DeviceInfo(model);
    }

    public FeatureConfig getFeatureConfig(Context context) {
        return FeatureConfig.load(context);
    }

    /** Opens the health profile: the overview once it is complete, else the setup steps. */
    public void openProfile(Activity activity) {
        String screen = com.torsazo.assistant.account.data.prefs.AccountPrefs.hasHealthProfile()
                ? "com.torsazo.companion.aw.ui.profile.healthinfomodify.HealthInfoActivity"
                : "com.torsazo.companion.aw.ui.profile.healthcomplete.HealthInfoCompleteActivity";
        activity.startActivity(new Intent().setClassName(activity, screen));
    }
}
