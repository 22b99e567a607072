package app.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler of one service, held weakly: getService() is null once the service is gone.
 */
public class ServiceHandler<T> extends Handler {

    private final WeakReference<T> service;

    public ServiceHandler(T service, Looper looper) {
        super(looper);
        this.service = new WeakReference<>(service);
    }

    public T getService() {
        return service.get();
    }
}
