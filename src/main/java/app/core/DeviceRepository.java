package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.torsazo.companion.aw.ui.house.HouseCardFragment;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's smart-home devices as last loaded from the cloud, shared by the house card, the
 * device list, the plug screens, routines and the firmware list. As a device family it puts the
 * house card on the device tab while there are devices. The list is loaded at start when signed
 * in, again when a plug has been paired ("action.IOT_DEVICE_CHANGED") and on sign-in
 * ("action.LOGIN"); it is emptied on logout ("action.LOGOUT").
 */
public final class DeviceRepository implements DeviceManager {
    public interface DeviceListener {
        void onDevicesChanged();
    }

    private static final DeviceRepository INSTANCE = new DeviceRepository();
    public final List<DeviceItem> devices = new ArrayList<>();
    public final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    public boolean receiverRegistered;

    public final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.LOGOUT".equals(intent.getAction())) {
                setDevices(new ArrayList<>());
            } else {
                loadDevices();
            }
        }
    };

    private DeviceRepository() {
    }

    public static DeviceRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public String getDeviceType() {
        return "house";
    }

    @Override
    public void init(Application application) {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter("action.IOT_DEVICE_CHANGED");
            filter.addAction("action.LOGIN");
            filter.addAction("action.LOGOUT");
            LocalBroadcastManager.getInstance(application).registerReceiver(changeReceiver, filter);
        }
        loadDevices();
    }

    @Override
    public boolean isAdded() {
        return !getDevices().isEmpty();
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return isAdded() ? HouseCardFragment.class : null;
    }

    /**
     * Asks the cloud for the devices and then for their newer firmware; without a signed-in user
     * nothing is asked.
     */
    public void loadDevices() {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            return;
        }
        DeviceClient.getInstance().listDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.errCode == 0 && response.devices != null) {
                        setDevices(response.devices);
                        checkFirmware();
                    }
                }, throwable -> Logger.error("DeviceRepository", "listDevices error : ", throwable));
    }

    public void checkFirmware() {
        List<DeviceItem> items = getDevices();
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).id;
        }
        DeviceClient.getInstance().checkFirmwareVersion(ids)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.errCode == 0) {
                        PreferenceUtils.saveFirmwareJson(new Gson().toJson(response));
                    }
                }, throwable -> Logger.error("DeviceRepository", "checkFirmware error : ", throwable));
    }

    /**
     * A copy, so callers can keep it while the list is replaced.
     */
    public List<DeviceItem> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    public DeviceItem getDevice(int id) {
        synchronized (devices) {
            for (DeviceItem device : devices) {
                if (device.id == id) {
                    return device;
                }
            }
        }
        return null;
    }

    public DeviceItem getDeviceById(int id) {
        return getDevice(id);
    }

    public void setDevices(List<DeviceItem> loaded) {
        synchronized (devices) {
            devices.clear();
            if (loaded != null) {
                devices.addAll(loaded);
            }
        }
        notifyDevicesChanged();
    }

    public void removeDevice(DeviceItem device) {
        synchronized (devices) {
            devices.remove(device);
        }
        notifyDevicesChanged();
    }

    /**
     * Tells the listeners and the device tab, whose house card depends on the list.
     */
    public void notifyDevicesChanged() {
        for (DeviceListener listener : listeners) {
            listener.onDevicesChanged();
        }
        DeviceStatusManager.getInstance().notifyDeviceStatusChanged();
    }

    public void addListener(DeviceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }
}
