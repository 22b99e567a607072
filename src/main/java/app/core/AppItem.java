package app.core;

import android.graphics.drawable.Drawable;

/**
 * An app on the watch as the apps widget lists it: its name and icon.
 */
public class AppItem {
    public String packageName;
    public String name;
    public Drawable icon;
}
