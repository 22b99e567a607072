/*
 * Acts as the device module for wearable watches: it gathers the known nodes into device items,
 * reports whether the module is active, and on launch opens either the main screen or a permission
 * screen. The constructor prepares the companion manager and subscribes to node changes. The
 * one-time setup in onFirstInit can then be triggered from the constructor, init, launch or a
 * non-empty node update, and the static initialized flag keeps it from running twice in the
 * process. isEnabled is worked out fresh on each call, so its answer can change between calls.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.torsazo.companion.AppInitializer;
import com.torsazo.companion.SoltavoUiUtils;
import com.torsazo.companion.aw.ui.main.MainActivity;
import com.torsazo.companion.aw.ui.TicwatchPermissionActivity;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.info.WearInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWearLauncher implements DeviceModule, WearPairingPool.NodeListener {

    /**
     * Shared by every instance in the process, so once any launcher has run onFirstInit, no other
     * instance repeats it.
     */
    public static boolean initialized = false;

    public Context appContext;

    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/assistant/log";
        }
    }

    /**
     * The listener is registered before isEnabled is checked, so a later node change can still
     * start setup even if the module is not enabled at construction.
     */
    public AbstractWearLauncher(Application application) {
        appContext = application.getApplicationContext();
        CompanionManager.getInstance().prepare(appContext);
        WearPairingPool.getInstance().addListener(this);
        if (isEnabled()) {
            initOnce();
        }
    }

    @Override
    public List<DeviceItem> getDevices() {
        List<DeviceItem> subs = new ArrayList<>();
        if (isEnabled()) {
            // Returns an empty list when the module is disabled or no nodes are known; otherwise
            // it returns one item per node, in node order.
            List<WearNode> nodes = WearPairingPool.getInstance().getNodes();
            if (!nodes.isEmpty()) {
                for (WearNode node : nodes) {
                    String nodeId = node.nodeId;
                    WearInfo wearInfo = WearInfoManager.getInstance().getWearInfo(nodeId);
                    WearDeviceItem sub = new WearDeviceItem();
                    sub.deviceId = node.deviceId;
                    sub.name = node.nodeName;
                    // A node with no stored wear info still yields an item, but its btAddress and
                    // model stay unset.
                    if (wearInfo != null) {
                        sub.btAddress = wearInfo.btAddress;
                        sub.model = TicwatchModels.getFixedModel(wearInfo.region, wearInfo.wearType);
                    }
                    subs.add(sub);
                }
            }
        }
        return subs;
    }

    @Override
    public void init(Application application) {
        initOnce();
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when no pairing is in progress, a user id is present and
        // SoltavoUiUtils.isPaired reports false for the app context.
        return !WearPairingPool.getInstance().isPairing() && !TextUtils.isEmpty(UserSession.getUserId()) && !SoltavoUiUtils.isPaired(
                appContext);
    }

    @Override
    public void launch() {
        String[] mPermissions = PermissionConfig.getInstance().getPermissions("android_wear");

        // The configured permissions are checked only on Android M and later, and only when the
        // list is non-empty; in every other case the main screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissions != null
                && mPermissions.length > 0) {
            if (PermissionUtils.hasPermissions(appContext, mPermissions)) {
                // Init lazily
                if (!isEnabled()) {
                    // Setup is forced when the module reports disabled, because the enabled path
                    // is where the constructor would already have run it; initOnce ignores the
                    // call if setup has happened.
                    initOnce();
                }
                MessageSender.send(appContext, new Intent(appContext, MainActivity.class));
            } else {
                // When permissions are missing, the permission screen opens with the device type
                // under permission_key; NEW_TASK is needed because the activity is started from an
                // application context.
                Intent intent = new Intent(appContext, TicwatchPermissionActivity.class);
                intent.putExtra("permission_key", "android_wear");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } else {
            // Init lazily
            if (!isEnabled()) {
                initOnce();
            }
            MessageSender.send(appContext, new Intent(appContext, MainActivity.class));
        }
    }

    /**
     * Runs each setup step once, in this order; call it through initOnce, because a direct call
     * bypasses the initialized flag.
     */
    public void onFirstInit() {
        AppInitializer.getInstance(appContext).initVolley();
        Analytics.setTracker(ProductTracker.get(appContext));
        CompanionManager.getInstance().initialize(appContext);
        CompanionManager.getInstance().connect(appContext);
        DataSyncManager.getInstance().start();
        ServiceRegistry.register(new WearServiceProvider());
        Initializers.runAll();
    }

    public final void initOnce() {
        // The flag is set only after onFirstInit returns, so if setup throws, the next call tries
        // again.
        if (!initialized) {
            onFirstInit();
            initialized = true;
        }
    }

    @Override
    public void onNodesChanged(List<WearNode> nodes, String routeDeviceType) {
        // Any non-empty node list starts setup, even when isEnabled would report false.
        if (nodes.size() > 0) {
            initOnce();
        }
    }

    @Override
    public DeviceExtension getExtension() {
        return null;
    }

    @Override
    public String getDeviceType() {
        return "android_wear";
    }
}
