/*
 * Reserves space under each row in getItemOffsets and paints a rectangle into that space in
 * onDraw. Both skip the row at the adapter's last position, so the two must agree on which rows
 * get a divider.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of one colour and height below every item of a vertical list except the last,
 * inset from the left and right edges.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final int insetStart;
    public final int height;
    public final int insetEnd;
    public final Paint paint = new Paint();

    public DividerDecoration(int insetStart, int color, int height, int insetEnd) {
        this.insetStart = insetStart;
        this.height = height;
        this.insetEnd = insetEnd;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position (-1) does not count as last and still gets the gap.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetStart;
        // The bounds follow the list's padding plus the insets: a width of 1080 with no padding
        // and insets of 48 gives 48 to 1032.
        int right = parent.getWidth() - parent.getPaddingRight() - insetEnd;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // The divider starts at the child's bottom edge, filling the gap reserved in
            // getItemOffsets.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
