/*
 * Static accessors over one private SharedPreferences file, account_info, fetched again through
 * the application context on every call. Readers return null, false or 0 when a key is absent.
 * Writers use apply, so the value is visible at once but reaches disk asynchronously. Several
 * methods are aliases: the three token getters all read the session id, and the PII consent pair
 * uses the pii_allowed key.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in account as stored in the "account_info" preferences: ids, session token, region,
 * consents and the profile (kept as JSON). Listeners hear every change of that file.
 */
public class UserSession {

    public static final String PREFS_NAME = "account_info";

    /**
     * SharedPreferences keeps its listeners weakly, so they are also held here until removed.
     */
    private static final Set<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashSet<>();

    public static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSessionId() {
        return prefs().getString("key_session_id", null);
    }

    public static String getToken() {
        return getSessionId();
    }

    public static String getUserToken() {
        return getSessionId();
    }

    public static String getUserId() {
        return prefs().getString("key_user_id", null);
    }

    public static String getAccountId() {
        return prefs().getString("key_account_id", null);
    }

    public static String getWwid() {
        return prefs().getString("key_wwid", null);
    }

    public static String getReferralCode() {
        return prefs().getString("key_referral_code", null);
    }

    public static String getRegion() {
        return prefs().getString("key_region", null);
    }

    public static void setRegion(String region) {
        prefs().edit().putString("key_region", region).apply();
    }

    public static int getDailyStepTarget() {
        // Returns 0 when no step goal is stored.
        return prefs().getInt("key_step_goal", 0);
    }

    /**
     * Returns null when no profile is stored.
     */
    public static UserProfile getUserProfile() {
        String json = prefs().getString("key_user_profile", null);
        // Gson builds the profile from the stored JSON. A malformed string makes fromJson throw
        // instead of returning null.
        return json == null ? null : new Gson().fromJson(json, UserProfile.class);
    }

    public static UserProfile getProfile() {
        return getUserProfile();
    }

    /**
     * Never null: without a stored profile an empty one is returned.
     */
    public static UserProfile getCurrentProfile() {
        UserProfile profile = getUserProfile();
        // A fresh UserProfile has null strings and sex 0, so callers must still handle those
        // fields.
        return profile != null ? profile : new UserProfile();
    }

    public static boolean isPiiAllowed() {
        // Defaults to false, so consent stays off until setPiiAllowed(true) is written.
        return prefs().getBoolean("key_pii_allowed", false);
    }

    public static void setPiiAllowed(boolean allowed) {
        prefs().edit().putBoolean("key_pii_allowed", allowed).apply();
    }

    public static boolean hasPiiConsent() {
        return isPiiAllowed();
    }

    public static void setPiiConsent(boolean consent) {
        setPiiAllowed(consent);
    }

    public static boolean isPiiAsked() {
        return prefs().getBoolean("key_pii_asked", false);
    }

    public static void setPiiAsked(boolean asked) {
        prefs().edit().putBoolean("key_pii_asked", asked).apply();
    }

    public static boolean hasHealthDataConsent() {
        return prefs().getBoolean("key_health_data_consent", false);
    }

    public static void setHealthDataConsent(boolean consent) {
        prefs().edit().putBoolean("key_health_data_consent", consent).apply();
    }

    /**
     * Adding to the set keeps a strong reference, so a listener created inline is not collected
     * while it is registered. Adding the same listener twice leaves one entry in the set.
     */
    public static synchronized void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Removal must pass the same listener object. Otherwise the listener stays in the set and
     * stays registered.
     */
    public static synchronized void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
