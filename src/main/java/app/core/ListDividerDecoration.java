/*
 * Draws divider lines for a RecyclerView. getItemOffsets reserves room after each item, and onDraw
 * paints a rectangle as thick as the line inside that room. Both read the same inset and size
 * fields, so the reserved space and the drawn line stay in step. Orientation 0 uses each child's
 * bottom edge, and any other value uses its right edge.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid line between the rows of a list: below each row of a vertical list (orientation 0),
 * right of each item of a horizontal one (orientation 1). The insets shorten the line at its
 * start/end and add space before/after it.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public final int size;
    public final int insetStart;
    public final int insetBefore;
    public final int insetEnd;
    public final int insetAfter;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shorthand with no gap before or after the line and no end inset.
     */
    public ListDividerDecoration(int orientation, int color, int size, int insetStart) {
        this(orientation, color, size, insetStart, 0, 0, 0);
    }

    public ListDividerDecoration(int orientation, int color, int size, int insetStart,
                                 int insetBefore, int insetEnd, int insetAfter) {
        this.orientation = orientation;
        this.size = size;
        this.insetStart = insetStart;
        this.insetBefore = insetBefore;
        this.insetEnd = insetEnd;
        this.insetAfter = insetAfter;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The reserved space is the gap before, plus the line, plus the gap after: insetBefore 4,
        // size 2 and insetAfter 4 give 10 pixels below (or right of) every item, the last one
        // included.
        int space = insetBefore + size + insetAfter;
        if (orientation == 0) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // The line starts insetBefore past the child's bottom margin and is size tall, so
                // it lies within the offset reserved in getItemOffsets; it spans the parent's
                // width minus its padding and the start and end insets.
                int top = child.getBottom() + params.bottomMargin + insetBefore;
                canvas.drawRect(parent.getPaddingLeft() + insetStart, top,
                        parent.getWidth() - parent.getPaddingRight() - insetEnd, top + size, paint);
            } else {
                // Same placement turned sideways: it starts at the child's right margin plus
                // insetBefore and runs from the top padding plus insetStart down to the height
                // minus the bottom padding and insetEnd.
                int left = child.getRight() + params.rightMargin + insetBefore;
                canvas.drawRect(left, parent.getPaddingTop() + insetStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - insetEnd, paint);
            }
        }
    }
}
