package scoring;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * Decides when the app may ask the user for a rating: never again once the user rated or refused
 * for good, and at most once every {@link #INTERVAL_MS} after a "later".
 */
public class ScoringManager {
    public static final long INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;
    private static final String PREFS = "scoring";
    private static final String KEY_DONE = "done";
    private static final String KEY_LAST_SHOWN = "last_shown";
    private static ScoringManager instance;

    private final SharedPreferences prefs;

    private ScoringManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ScoringManager getInstance() {
        if (instance == null) {
            instance = new ScoringManager(AppContext.get());
        }
        return instance;
    }

    public boolean shouldShowScoring() {
        if (prefs.getBoolean(KEY_DONE, false)) {
            return false;
        }
        return System.currentTimeMillis() - prefs.getLong(KEY_LAST_SHOWN, 0L) >= INTERVAL_MS;
    }

    /** The prompt was shown now; it waits a full interval before the next one. */
    public void onShown() {
        prefs.edit().putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply();
    }

    /** The user rated or refused for good: no more prompts. */
    public void setDone() {
        prefs.edit().putBoolean(KEY_DONE, true).apply();
    }
}
