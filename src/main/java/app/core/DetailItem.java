package app.core;

/**
 * One metric row of the day detail list: a label and its value text.
 */
public class DetailItem {
    public final int labelRes;
    public final String value;

    public DetailItem(int labelRes, String value) {
        this.labelRes = labelRes;
        this.value = value;
    }
}
