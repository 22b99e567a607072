package app.core;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's view of its BLE watches: which addresses are connected now, and a stream of the
 * devices found or whose link changed.
 */
public final class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Set<String> connected = new HashSet<>();
    private final Subject<Object, Object> events = new SerializedSubject<>(PublishSubject.create());

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public Observable<Object> observeEvents() {
        return events.asObservable();
    }

    public synchronized boolean isConnected(String address) {
        return !TextUtils.isEmpty(address) && connected.contains(address.toUpperCase());
    }

    public synchronized void setConnected(String address, boolean isConnected) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (isConnected) {
            connected.add(address.toUpperCase());
        } else {
            connected.remove(address.toUpperCase());
        }
    }

    /**
     * Passes a device that was found, or whose link changed, to the observers.
     */
    public void notifyDiscovered(Object device) {
        events.onNext(device);
    }
}
