/*
 * Keeps a list of strings and the index of the chosen one, draws it centred with up to one
 * neighbour on each side, and moves the index as the finger drags. setData keeps the index within
 * the new list, setSelected ignores out-of-range indexes and touch moves clamp to the ends, so
 * selected stays a valid index whenever the list is not empty.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text values: the selected one is drawn large in the middle with its
 * neighbours above and below; dragging up or down moves the selection one value per row height.
 */
public class PickerView extends View {
    private final List<String> data = new ArrayList<>();
    /**
     * Index into data; 0 while data is empty.
     */
    private int selected;
    /**
     * Y where the finger went down or where the selection last changed; drag steps are measured
     * from it.
     */
    private float downY;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(22 * density);
        selectedPaint.setColor(Color.BLACK);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(16 * density);
        otherPaint.setColor(Color.GRAY);
    }

    public void setData(List<String> values) {
        data.clear();
        data.addAll(values);
        // Keeps the old index if it still fits, otherwise the last item; e.g. index 7 with a new
        // 3-item list becomes 2.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        invalidate();
    }

    public void setSelected(int index) {
        // Out-of-range indexes, including -1 from indexOf for an unknown value, leave the
        // selection unchanged.
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setSelected(String value) {
        setSelected(data.indexOf(value));
    }

    public String getSelectedText() {
        // An empty string rather than an exception while there is no data.
        return data.isEmpty() ? "" : data.get(selected);
    }

    private float rowHeight() {
        // A third of the height, one row each for the previous, selected and next value; before
        // layout, with height 0, it falls back to twice the large text size so the touch code
        // never divides by zero.
        return getHeight() > 0 ? getHeight() / 3f : selectedPaint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        float row = rowHeight();
        // Baseline that puts the large text's vertical middle on the view's centre; ascent is
        // negative, so this adds about half the text height.
        float center = getHeight() / 2f - (selectedPaint.descent() + selectedPaint.ascent()) / 2f;
        canvas.drawText(data.get(selected), x, center, selectedPaint);
        if (selected > 0) {
            canvas.drawText(data.get(selected - 1), x, center - row, otherPaint);
        }
        if (selected < data.size() - 1) {
            canvas.drawText(data.get(selected + 1), x, center + row, otherPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, so only full rows count; e.g. with 50 px rows,
                // dragging up 120 px gives 2 steps forward and dragging down 120 px gives -2.
                int steps = (int) ((downY - event.getY()) / rowHeight());
                if (steps != 0) {
                    setSelected(Math.max(0, Math.min(data.size() - 1, selected + steps)));
                    // The leftover 20 px of that example is dropped: the next step needs a further
                    // full row from this point.
                    downY = event.getY();
                }
                return true;
            default:
                // Up and cancel go to View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
