package app.core;

/**
 * The name and icon chosen for a plug while it is being paired, kept until the plug is bound.
 */
public final class PlugRepository {
    static final String KEY_NAME = "plug_display_name";
    static final String KEY_ICON = "plug_display_type";

    private PlugRepository() {
    }

    public static void saveDisplayName(String name) {
        Prefs.putString(KEY_NAME, name);
    }

    public static void saveIconName(String iconName) {
        Prefs.putString(KEY_ICON, iconName);
    }
}
