package app.core;

import android.os.Handler;

import com.torsazo.android.common.utils.SharedHandler;

/**
 * Where the phone-side health views run their work: store queries on the shared worker thread,
 * view updates on the main thread.
 */
public class PhoneCommonStorage {
    private static final PhoneCommonStorage INSTANCE = new PhoneCommonStorage();

    public static PhoneCommonStorage getInstance() {
        return INSTANCE;
    }

    public Handler getWorkerHandler() {
        return SharedHandler.get();
    }

    public Handler getMainHandler() {
        return AppContext.getMainHandler();
    }
}
