/*
 * Final class holding one int resource id constant.
 */
package app.core;

public final class StringIdHolder {

    public static final int stringId = 2131952003;

}
