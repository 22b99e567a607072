/*
 * Grid that draws its children and then overlays decoration: a vertical line at the first column
 * boundary, a header bitmap above the first item, and a half-height copy of that bitmap below each
 * first-column item. It measures itself to its full content height and swallows down and move
 * touches, so it behaves as a fixed, non-scrolling block.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.core.Colors;
import app.core.Drawables;

public class ShareGridView extends GridView {

    public Bitmap topBitmap = BitmapFactory.decodeResource(getResources(), Drawables.shareTop);
    public Bitmap reflectionBitmap;
    public Paint linePaint;

    public ShareGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Matrix matrix = new Matrix();
        // Scaling y by 0.5 makes reflectionBitmap the same width as topBitmap but half its height.
        matrix.postScale(1, 0.5f);
        reflectionBitmap = Bitmap.createBitmap(topBitmap, 0, 0, topBitmap.getWidth(), topBitmap.getHeight(), matrix, false);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(context.getResources().getColor(Colors.lineColor));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Children are drawn first so the lines and bitmaps land on top of them.
        super.dispatchDraw(canvas);
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            return;
        }
        final int columnCount = getNumColumns();
        // Width of one column; for example, a width of 1000 with 2 columns puts the line at x=500.
        final int childWidth = getWidth() / columnCount;
        final int childHeight = firstChild.getHeight();
        final int childCount = getChildCount();
        // With two or fewer children, the line is inset 30px from the first child's top and
        // bottom.
        if (childCount <= 2) {
            int top = firstChild.getTop() + 30;
            int bottom = firstChild.getBottom() - 30;
            canvas.drawLine(childWidth, top, childWidth, bottom, linePaint);
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int left = child.getLeft() + 30;
                int top = child.getTop();
                if (i == 0) {
                    canvas.drawBitmap(topBitmap, left, top - 10, null);
                    int top1 = top + childHeight / 3;
                    int bottom = child.getBottom();
                    // The line runs from a third of the way down the first child and then past its
                    // bottom by this many rows; 5 children give (5-1)/2 = 2 extra row heights.
                    int itemGap = (childCount - 1) / 2;
                    int bottom1 = bottom + itemGap * childHeight;
                    canvas.drawLine(childWidth, top1, childWidth, bottom1, linePaint);
                }
                // Only items in the first column of each row get the reflection, 10px below their
                // bottom edge.
                if (i % columnCount == 0) {
                    canvas.drawBitmap(reflectionBitmap, left, child.getBottom() + 10, linePaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* Largest AT_MOST height, so every row is measured. */
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move events return true without calling super, so neither the grid nor its
        // children receive them; other actions pass through normally.
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                || ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
