/*
 * Four callbacks, one per value kind, each with an empty body.
 */
package app.core;

public final class ValueCallbacks {

    public void onInt(int value) {}
    public void onBoolean(boolean value) {}
    public void onString(String value) {}
    public void onIntArray(int[] values) {}
}
