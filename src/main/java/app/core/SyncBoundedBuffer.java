/*
 * Wraps the fixed-capacity pool so that acquire and release run under one shared lock, which lets
 * several threads use one instance.
 */
package app.core;

import androidx.core.util.Pools;

public class SyncBoundedBuffer<T> extends Pools.SimplePool<T> {

    public SyncBoundedBuffer(int i) {
        super(i);
    }

    public final Object lock = new Object();

    @Override
    public boolean release(T t) {
        synchronized (lock) {
            return super.release(t);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
