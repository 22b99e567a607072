/*
 * Shows a WheelAdapter's items in a NumberPicker as displayed values, where the item index equals
 * the picker value counting from 0.
 */
package com.torsazo.tickids.ui.wheelview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import app.core.WheelAdapter;

/**
 * A scrolling wheel of texts (one column of a picker), built on the platform's number picker:
 * the adapter gives the texts, the listener hears the index that comes to rest in the middle.
 */
public class WheelView extends NumberPicker {
    /**
     * Kept for getAdapter; the picker itself holds only the texts copied in setAdapter.
     */
    public WheelAdapter<?> adapter;
    public int gravity;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // At least one text, so an empty adapter gives one blank entry and a 0..0 range instead of
        // a max of -1.
        String[] texts = new String[Math.max(adapter.getItemsCount(), 1)];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = i < adapter.getItemsCount() ? adapter.getItemText(i) : "";
        }
        // Clearing the old texts before changing the range keeps the picker from indexing a
        // shorter old array with the new bounds, for example when growing from 3 texts to 12.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        // Indices outside the current range are ignored and leave the current item as it is.
        if (index >= getMinValue() && index <= getMaxValue()) {
            setValue(index);
        }
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Replaces any earlier value listener. The index passed on is the new picker value.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }
}
