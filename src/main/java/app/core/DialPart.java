package app.core;

import android.graphics.Bitmap;

/**
 * One layer of a custom dial: the background picture, or the time drawn in the font colour.
 */
public class DialPart {
    public static final int BACKGROUND = 0;
    public static final int TIME = 1;

    public final int kind;
    public final Bitmap bitmap;
    public final int color;

    public DialPart(int kind, Bitmap bitmap, int color) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.color = color;
    }
}
