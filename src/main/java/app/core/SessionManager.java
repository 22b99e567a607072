package app.core;

import java.util.Observable;

/**
 * Tells the kids-watch screens of a change in the binding session: true when the flow is done
 * (the screens close), or a DealWithEvent when the address book changed.
 */
public class SessionManager extends Observable {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void notifyStateChanged(Object state) {
        setChanged();
        notifyObservers(state);
    }
}
