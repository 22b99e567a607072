/*
 * Holds two fixed int constants for the theme attributes.
 */
package app.core;

public final class ThemeAttrs {
    public static final int themeColorAttr = 2130772032;
    public static final int themeTextAttr = 2130772033;
}
