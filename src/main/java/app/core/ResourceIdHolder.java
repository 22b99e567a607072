/*
 * Holds a single resource id as an int constant.
 */
package app.core;

public final class ResourceIdHolder {

    public static final int resId = 2131230812;
}
