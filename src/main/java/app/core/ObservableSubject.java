/*
 * Keeps a duplicate-free list of observers and, when marked changed, passes a data value to each
 * of them. setChanged must be called before notifyObservers, or the notification is skipped.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ObservableSubject<T> {
    public List<SubjectObserver<T>> observers = new ArrayList<>();
    public boolean changed = false;

    public void addObserver(SubjectObserver<T> observer) {
        Objects.requireNonNull(observer, "observer == null");
        synchronized(this) {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    public void clearChanged() {
        this.changed = false;
    }

    public synchronized void removeObserver(SubjectObserver<T> observer) {
        this.observers.remove(observer);
    }

    public boolean hasChanged() {
        return this.changed;
    }

    /**
     * Copies the observers and clears the flag under the lock, then calls update outside it, so an
     * observer may add or remove observers during update without affecting this round.
     */
    public void notifyObservers(T data) {
        SubjectObserver[] arrLocal;
        synchronized(this) {
            if (this.hasChanged()) {
                this.clearChanged();
                arrLocal = new SubjectObserver[this.observers.size()];
                this.observers.toArray(arrLocal);
            } else {
                arrLocal = null;
            }
        }
        if (arrLocal != null) {
            for (SubjectObserver observer : arrLocal) {
                observer.update(this, data);
            }
        }
    }

    public void setChanged() {
        this.changed = true;
    }
}
