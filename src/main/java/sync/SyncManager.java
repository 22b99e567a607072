package sync;

import pay.PayManager;

/**
 * Brings purchases made in the store but not finished by the app (bought, not yet acknowledged or
 * consumed) up to date.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        PayManager.getInstance().refreshPurchases(true);
    }
}
