/*
 * Adds colour, text size and unit label settings to WheelView for the step-goal picker, holding
 * each one in a public field.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torsazo.tickids.ui.wheelview.view.WheelView;

/**
 * The step-goal wheel: a wheel with its colours, text size and a unit label on the right.
 */
public class SportWheelView extends WheelView {
    /**
     * Each of these fields is written by its setter below.
     */
    public int dividerColor;
    public int textColorCenter;
    public int textColorOut;
    public float textSize;
    public String rightUnit;
    public float rightLabelTextSize;
    public int rightLabelTextColor;

    public SportWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /**
     * The only setter that also reaches the underlying picker, through NumberPicker.setTextColor;
     * the others just record their value.
     */
    public void setTextColorCenter(int color) {
        textColorCenter = color;
        setTextColor(color);
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setRightUnit(String unit) {
        rightUnit = unit;
    }

    public void setRightLabelTextSize(float size) {
        rightLabelTextSize = size;
    }

    public void setRightLabelTextColor(int color) {
        rightLabelTextColor = color;
    }
}
