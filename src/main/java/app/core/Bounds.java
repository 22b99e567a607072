/*
 * Immutable integer rectangle that stores left, top, width and height, and derives right once as
 * left plus width; no bottom edge is kept.
 */
package app.core;

public final class Bounds {
    public final int left;
    public final int top;
    public final int right;
    public final int height;
    public final int width;

    /**
     * Arguments come in the order left, width, height, top, not in field order; for example
     * Bounds(10, 50, 20, 5) gives right 60 and top 5.
     */
    public Bounds(int l, int w, int h, int t) {
        left = l;
        top = t;
        width = w;
        height = h;
        right = l + w;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
