package app.core;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Callback that removes the key's entry from the map when the status code is 4002, then
 * completes.
 */
public final class StatusResultCallback<T> extends OnceCallback<Status> {
    /**
     * Held weakly so that a pending callback does not keep the map or the key alive.
     */
    public WeakReference<Map<T, ResultHolder<T>>> mapRef;

    public WeakReference<T> keyRef;

    /**
     * Constructor that sets the key, of the key-value pair, that may be removed from the map
     * passed in. Both are held weakly.
     *
     * @param pendingResults The map storing the key and therefore the value that may be
     *                       released.
     * @param key            The key is the object belonging to the pair.
     * @param callback       See {@link app.core.OnceCallback}.
     */
    public StatusResultCallback(
            Map<T, ResultHolder<T>> pendingResults,
            T key,
            ResultCallback4<Status> callback) {
        super(callback);
        mapRef = new WeakReference<Map<T, ResultHolder<T>>>(pendingResults);
        keyRef = new WeakReference<T>(key);
    }

    @Override
    public final void onStatusResult(Status status) {
        Map<T, ResultHolder<T>> map = mapRef.get();
        T key = keyRef.get();
        status.getStatus();
        // The entry is removed only for status code 4002, and only while both the map and the key
        // are still reachable. complete() runs in every case.
        if (status.getStatusCode() == 4002 && map != null && key != null) {
            // Other code that changes this map has to lock on the same map object.
            synchronized (map) {
                // Remove this request from the cache.
                ResultHolder<T> resultHolder = map.remove(key);
                if (resultHolder != null) {
                    resultHolder.clear();
                }
            }
        }
        complete(status);
    }
}
