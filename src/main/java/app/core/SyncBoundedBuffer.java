package app.core;

public class SyncBoundedBuffer<T> extends BoundedBuffer<T> {

    public SyncBoundedBuffer(int i) {
        super(i);
    }

    /**
     * Only offer and poll take this lock, so those two never interleave.
     */
    public final Object lock = new Object();

    @Override
    public boolean offer(T t) {
        synchronized (lock) {
            return super.offer(t);
        }
    }

    @Override
    public T poll() {
        synchronized (lock) {
            return super.poll();
        }
    }
}
