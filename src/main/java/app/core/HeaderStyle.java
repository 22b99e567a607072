package app.core;

/**
 * Look of a workout page header: the sport's icon and colour.
 */
public class HeaderStyle {
    public final int icon;
    public final int color;

    public HeaderStyle(int icon, int color) {
        this.icon = icon;
        this.color = color;
    }
}
