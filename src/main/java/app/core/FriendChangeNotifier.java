package app.core;

import java.util.Observable;

/**
 * Passes FriendChangedEvents from the friend detail screen to the friends list.
 */
public class FriendChangeNotifier extends Observable {
    private static final FriendChangeNotifier INSTANCE = new FriendChangeNotifier();

    public static FriendChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void post(FriendChangedEvent event) {
        setChanged();
        notifyObservers(event);
    }
}
