package app.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler of one owner (an activity or fragment), held weakly: getOwner() is null once the owner
 * is gone, and the messages then do nothing.
 */
public class OwnerHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public OwnerHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
