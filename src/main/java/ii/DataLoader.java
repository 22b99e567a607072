package ii;

import android.os.Handler;
import android.os.Looper;

import jk.HealthDetailBaseActivity;

/**
 * Loads the data of one day, week or month for its one registered listener and hands it over on
 * the main thread. A detail screen that registers asks it for the date of its current page.
 */
public abstract class DataLoader<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DataListener<T> listener;

    public void register(DataListener<T> listener) {
        this.listener = listener;
        if (listener instanceof HealthDetailBaseActivity) {
            ((HealthDetailBaseActivity) listener).setDataLoader(this);
        }
    }

    public void unregister() {
        if (listener instanceof HealthDetailBaseActivity) {
            ((HealthDetailBaseActivity) listener).setDataLoader(null);
        }
        listener = null;
    }

    /** Loads the period of dateType (1 day, 2 week, 3 month) starting at dateMillis. */
    public void load(int dateType, long dateMillis) {
        T data = query(dateType, dateMillis);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onDataChanged(this, data);
            }
        });
    }

    /** The data of the period, or null when there is none. */
    protected abstract T query(int dateType, long dateMillis);
}
