package app.core;

import java.util.Observable;

/**
 * Tells observers that a kid's cached profile changed.
 */
public class KidsUpdateNotifier extends Observable {
    private static final KidsUpdateNotifier INSTANCE = new KidsUpdateNotifier();

    public static KidsUpdateNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyUpdated() {
        setChanged();
        notifyObservers(Boolean.TRUE);
    }
}
