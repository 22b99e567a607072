package util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A command channel on the main thread: each value set is handed to the observers there at that
 * moment (null included) and not kept, so an observer that comes later never gets an old command.
 * Observers leave when their owner is destroyed.
 */
public class ObservableData<T> {
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.put(observer, owner);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer);
            }
        });
    }

    public void setValue(T value) {
        for (Observer<? super T> observer : new ArrayList<>(observers.keySet())) {
            observer.onChanged(value);
        }
    }
}
