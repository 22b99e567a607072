package app.core;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * The runtime permissions each feature needs, by feature key.
 */
public final class PermissionConfig {
    public static final String ANDROID_WEAR = "android_wear";
    public static final String TRANSLATE = "translate";

    private static final PermissionConfig INSTANCE = new PermissionConfig();

    public final Map<String, String[]> permissions = new HashMap<>();

    private PermissionConfig() {
        // The watch shows the phone's calls and contacts and the weather where the phone is.
        permissions.put(ANDROID_WEAR, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG});
        // Translation listens through the microphone and pauses during calls.
        permissions.put(TRANSLATE, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE});
    }

    public static PermissionConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A copy of the feature's permissions, or null for an unknown key.
     */
    public String[] getPermissions(String key) {
        String[] list = permissions.get(key);
        return list == null ? null : list.clone();
    }
}
