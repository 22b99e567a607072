/*
 * Acts as UpgradeManager's upgrade client and observer registry while started, and reuses the
 * app's GaiaLink for the connection. start registers it with the link and with UpgradeManager and
 * makes it current; stop undoes that and cancels any upgrade. An initialisation request creates a
 * GaiaUpgrader on the linked service. The upgrader's events become UpgradeStatus values plus
 * completion or error calls, posted to the main thread for the registered listeners and the
 * request's callback. Link events from GaiaLink update connectionData.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GAIA client of an upgrade screen: while started it is the app's upgrade client (the
 * UpgradeManager runs its requests here), links the earbuds through the app's GAIA link, and runs
 * an upgrade as states INITIALISATION, UPLOAD (with progress), VALIDATION, REBOOT, VERIFICATION,
 * COMPLETE published to its upgrade listeners.
 */
public class GaiaClient implements ObserverRegistry, UpgradeClient, GaiaBlePresenter.Callback {

    /**
     * The started client, null when none is.
     */
    public static volatile GaiaClient current;

    /**
     * Set with setValue from link callbacks, which GaiaLink delivers on the main thread. connect
     * sets it with postValue instead.
     */
    public final MutableLiveData<ConnectionData> connectionData = new MutableLiveData<>();
    private final CopyOnWriteArrayList<UpgradeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GaiaBlePresenter.GaiaLink link = GaiaBlePresenter.getInstance().getLink();
    private GaiaUpgrader upgrader;

    public GaiaClient(Context context) {
    }

    public void start() {
        current = this;
        link.addListener(this);
        UpgradeManager.init(this, this);
    }

    public void stop() {
        UpgradeManager.release(this);
        link.removeListener(this);
        if (upgrader != null) {
            upgrader.cancel();
            upgrader.release();
            upgrader = null;
        }
        // current is cleared only if it still points here, so stopping an older client leaves a
        // newer started one in place.
        if (current == this) {
            current = null;
        }
    }

    /**
     * Links these earbuds; connectionData follows (in progress, then done once GAIA is ready).
     */
    public void connect(BluetoothDevice device) {
        connectionData.postValue(new ConnectionData(true, false));
        // Already linked, with GAIA ready, to these same earbuds: there is nothing to link, so
        // connectionData goes straight to done.
        if (link.isConnected() && link.getDevice().getDevice() != null
                && device.getAddress().equals(link.getDevice().getAddress())) {
            connectionData.postValue(new ConnectionData(false, true));
        } else {
            link.connect(device);
        }
    }

    @Override
    public void register(UpgradeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(UpgradeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void execute(Context context, InitialisationRequest request) {
        GaiaDevice device = link.getConnectedDevice();
        // Needs earbuds with GAIA ready and a request URI with a path. Otherwise the request fails
        // at once with a null error and no status is published.
        if (device == null || request.uri == null || request.uri.getPath() == null) {
            request.callback.onError(null);
            return;
        }
        publish(new UpgradeStatus(UpgradeState.INITIALISATION, 0));
        // An earlier upgrader is cancelled and released before the new one is made, so only one
        // upgrader drives the link.
        if (upgrader != null) {
            upgrader.cancel();
            upgrader.release();
        }
        upgrader = new GaiaUpgrader(device);
        upgrader.setListener(new UpgradeEvents(request.callback));
        // The URI's path is used as a local file path.
        upgrader.startUpgrade(new File(request.uri.getPath()));
    }

    /**
     * The upgrade runs through without confirmations: a confirmation request has nothing to
     * confirm.
     */
    @Override
    public void execute(Context context, UpgradeRequest request) {
        request.callback.onCancel(null);
    }

    private void publish(UpgradeStatus status) {
        // Posted to the main thread, so listeners hear statuses in the order they were published.
        mainHandler.post(() -> {
            for (UpgradeListener l : listeners) {
                l.onStatus(status);
            }
        });
    }

    private final class UpgradeEvents implements GaiaUpgrader.UpgradeListener {
        private final UpgradeCallback<Void, Void, Void> callback;

        UpgradeEvents(UpgradeCallback<Void, Void, Void> callback) {
            this.callback = callback;
        }

        @Override
        public void onProgressChanged(double progress) {
            publish(new UpgradeStatus(UpgradeState.UPLOAD, progress));
        }

        @Override
        public void onUpgradeStepChanged(int step) {
            // Steps 1, 2 and 3 map to UPLOAD, VALIDATION and REBOOT with progress 0, and any other
            // step publishes nothing. For example, step 2 publishes VALIDATION at 0.
            UpgradeState state = step == 1 ? UpgradeState.UPLOAD : step == 2 ? UpgradeState.VALIDATION
                    : step == 3 ? UpgradeState.REBOOT : null;
            if (state != null) {
                publish(new UpgradeStatus(state, 0));
            }
        }

        @Override
        public void onUpgradeFinished(BluetoothDevice device) {
            // This status is posted on the same handler before the completion below. Listeners
            // therefore see VERIFICATION at 100 before onComplete and before the request's
            // onSuccess.
            publish(new UpgradeStatus(UpgradeState.VERIFICATION, 100));
            mainHandler.post(() -> {
                for (UpgradeListener l : listeners) {
                    l.onComplete();
                }
                callback.onSuccess(null);
            });
        }

        @Override
        public void onUpgradeError(String error, String message) {
            // The error text is only logged. Listeners get a generic UPGRADE_PROCESS_ERROR and the
            // request callback gets a null error.
            Logger.w("GaiaClient", "upgrade error " + error + ": " + message);
            mainHandler.post(() -> {
                for (UpgradeListener l : listeners) {
                    l.onError(new UpgradeError(ErrorStatus.UPGRADE_PROCESS_ERROR));
                }
                callback.onError(null);
            });
        }

        @Override
        public void onUpgradeStopped() {
            // A stopped upgrade cancels the request but publishes no status to the upgrade
            // listeners.
            mainHandler.post(() -> callback.onCancel(null));
        }

        @Override
        public void onMtuUpdated(int mtu) {
        }

        @Override
        public void onRwcpEnabled(boolean enabled) {
        }

        @Override
        public void onUpgradeChecked(boolean isSuccessful) {
        }

        @Override
        public void onRwcpSupported(boolean enabled) {
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
        // setValue works here because GaiaLink posts its callbacks to the main thread.
        connectionData.setValue(new ConnectionData(false, false));
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onGaiaReady() {
        // Done once GAIA notifications are on, not at GATT connection; onConnected leaves
        // connectionData unchanged.
        connectionData.setValue(new ConnectionData(false, true));
    }

    @Override
    public void onGattStatusChanged(int cmd, int status) {
    }
}
