/*
 * Collects integer resource identifiers as constants: one fixed literal, and the rest copied from
 * R.id.
 */
package app.core;

public final class ResourceIds {

    /**
     * Resource identifier.
     */
    public static final int resId = 2131623955;

    public static final int tv_title = R.id.tv_title;
    public static final int tv_content = R.id.tv_content;
    public static final int check_agree = R.id.check_agree;
    public static final int tv_ignore = R.id.tv_ignore;
    public static final int tv_ok = R.id.tv_ok;
}
