/*
 * A horizontal picker that shows a window of slots around the selected value index, drawing each
 * slot's label from the displayed values. layoutSlots recomputes the window and slot geometry
 * whenever the range, value, slot count, labels or size change. onDraw and the tap handling both
 * read that geometry. setValue changes the selection quietly. Taps, drags and changeValueByOne go
 * through select, which notifies the value and scroll listeners only when the value really
 * changes.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A horizontal picker of labelled values (days, weeks, months): a row of slots centred on the
 * selected value. A tap picks a slot, a drag moves one value per slot width. Listeners hear value
 * changes (old, new) and the scroll state (SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL).
 */
public class DatePicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    /** Hears value changes; onValueChanged(picker, state) hears the scroll state. */
    public interface OnValueChangedListener {
        default void onValueChanged(DatePicker picker, int oldVal, int newVal) {
        }

        default void onValueChanged(DatePicker picker, int scrollState) {
        }
    }

    /**
     * Adapts a single onValueChange callback to the value-change method of OnValueChangedListener,
     * so it can be passed to setOnValueChangedListener.
     */
    public interface OnValueChangeListener extends OnValueChangedListener {
        void onValueChange(DatePicker picker, int oldVal, int newVal);

        @Override
        default void onValueChanged(DatePicker picker, int oldVal, int newVal) {
            onValueChange(picker, oldVal, newVal);
        }
    }

    /** Hears the scroll state; onScroll(view, oldVal, newVal) hears value changes. */
    public interface OnScrollListener {
        default void onScroll(DatePicker view, int oldVal, int newVal) {
        }

        default void onPickerScroll(DatePicker picker, int scrollState) {
        }

        default void onScrollStateChange(DatePicker picker, int scrollState) {
        }
    }

    /** Text paint of the labels. */
    protected Paint topPath = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the mark under the selected label. */
    protected Paint bottomPath = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Colour of the selected label. */
    protected int daysPerMonth = Color.BLACK;
    /** Colour of the other labels. */
    protected int yTicks = Color.GRAY;
    /** x of the first visible slot. */
    protected float segmentCount;
    /** Width of one slot. */
    protected float dashEffect;
    /** Value indexes of the visible slots, left to right. */
    protected int[] linePath = new int[0];
    /** Labels by value index. */
    protected List<String> dotPoints = new ArrayList<>();
    /** Height of the label band. */
    protected float selectedY;
    /** The selected value index. */
    protected int extraSpacing;
    /** Whether the selected slot is marked. */
    protected boolean tickLength = true;

    private int minValue;
    private int maxValue;
    /**
     * The number of slots shown at once. The slot width is the view width divided by this number,
     * even when fewer values exist.
     */
    private int indexNumber = 5;
    /**
     * When true, stepping past either end jumps to the other end.
     */
    private boolean wrap = true;
    private float downX;
    private float dragX;
    private boolean dragging;
    private OnValueChangedListener valueChangedListener;
    private OnScrollListener scrollListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        topPath.setTextSize(14 * density);
        topPath.setTextAlign(Paint.Align.CENTER);
        bottomPath.setColor(0xff2eb84f);
        bottomPath.setStrokeWidth(28 * density);
        bottomPath.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        this.wrap = wrap;
    }

    /** Number of visible slots. */
    public void setIndecseNumber(int number) {
        indexNumber = Math.max(1, number);
        layoutSlots();
    }

    public void setDisplayedValues(String[] values) {
        dotPoints = values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
        layoutSlots();
    }

    public String[] getDisplayedValues() {
        return dotPoints.toArray(new String[0]);
    }

    /**
     * Re-clamps the current value. When min exceeds max, max(min, min(max, v)) gives min.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(extraSpacing);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(extraSpacing);
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Selects a value without telling the listeners. */
    public void setValue(int value) {
        extraSpacing = Math.max(minValue, Math.min(maxValue, value));
        layoutSlots();
    }

    public int getValue() {
        return extraSpacing;
    }

    /** Steps one value forward (true) or back, and tells the listeners. */
    public void changeValueByOne(boolean increment) {
        // With wrap, stepping forward from maxValue lands on minValue. Without wrap the value
        // stays put and select sends nothing.
        int next = extraSpacing + (increment ? 1 : -1);
        if (next > maxValue) {
            next = wrap ? minValue : maxValue;
        } else if (next < minValue) {
            next = wrap ? maxValue : minValue;
        }
        select(next);
    }

    public void scrollForward(boolean forward) {
        changeValueByOne(forward);
    }

    private void select(int value) {
        int old = extraSpacing;
        setValue(value);
        // Listeners hear only a real change, so re-selecting the current value or a clamped step
        // sends nothing.
        if (old != extraSpacing) {
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(this, old, extraSpacing);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(this, old, extraSpacing);
            }
        }
    }

    private void notifyScrollState(int state) {
        // Both scroll-listener methods and the value listener's state method get the same state.
        if (scrollListener != null) {
            scrollListener.onPickerScroll(this, state);
            scrollListener.onScrollStateChange(this, state);
        }
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this, state);
        }
    }

    private void layoutSlots() {
        // With values 0 to 9, five slots and value 1, first = max(0, min(-1, 5)) = 0, giving slots
        // 0 to 4. Value 8 gives first 5, so slots 5 to 9.
        int count = Math.min(indexNumber, Math.max(0, maxValue - minValue + 1));
        int first = Math.max(minValue, Math.min(extraSpacing - count / 2, maxValue - count + 1));
        linePath = new int[count];
        for (int i = 0; i < count; i++) {
            linePath[i] = first + i;
        }
        // This is 0 until the view has a width, and onTouchEvent checks for that before acting.
        dashEffect = getWidth() / (float) indexNumber;
        // Centres the slots: a width of 500 with five slot spaces but only three values gives 100
        // px slots starting at x = 100.
        segmentCount = (getWidth() - dashEffect * count) / 2f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        selectedY = h;
        layoutSlots();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragX = downX;
                dragging = false;
                // Consuming the down event is what makes the view receive the move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Steps once each time the finger has moved a full slot width since the last step.
                // A longer jump within one event still steps only once.
                if (dashEffect > 0 && Math.abs(event.getX() - dragX) >= dashEffect) {
                    if (!dragging) {
                        dragging = true;
                        notifyScrollState(SCROLL_STATE_TOUCH_SCROLL);
                    }
                    // Moving left steps forward, so the values follow the finger.
                    changeValueByOne(event.getX() < dragX);
                    dragX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && dashEffect > 0) {
                    // A tap picks the slot under the finger: with slots starting at 100 and 100 px
                    // wide, x = 250 picks slot 1.
                    int slot = (int) ((event.getX() - segmentCount) / dashEffect);
                    if (slot >= 0 && slot < linePath.length) {
                        select(linePath[slot]);
                    }
                    // performClick lets click listeners and accessibility services see the tap.
                    performClick();
                }
                dragging = false;
                // Every lift ends in IDLE, even after a plain tap.
                notifyScrollState(SCROLL_STATE_IDLE);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                notifyScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = segmentCount;
        // ascent is negative, so subtracting half of ascent plus descent centres the text
        // vertically.
        float baseline = getHeight() / 2f - (topPath.ascent() + topPath.descent()) / 2;
        for (int index : linePath) {
            boolean selected = index == extraSpacing;
            topPath.setColor(selected ? daysPerMonth : yTicks);
            topPath.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (selected && tickLength) {
                // With a round cap and a 28 dp stroke, the point is a 28 dp disc. It is drawn
                // before the label so the text lies on top of it.
                canvas.drawPoint(left + dashEffect / 2, getHeight() / 2f, bottomPath);
            }
            // A slot without a label is left blank.
            if (index < dotPoints.size()) {
                canvas.drawText(dotPoints.get(index), left + dashEffect / 2, baseline, topPath);
            }
            left += dashEffect;
        }
    }
}
