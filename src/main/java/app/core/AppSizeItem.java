package app.core;

/**
 * A row of a kid's daily report that shows one app and how much it used (size), drawn as a bar
 * against the largest one.
 */
public class AppSizeItem extends DailyItem {
    public int size;
    public String name;
}
