/*
 * Draws a grey full ring, a coloured arc from the top for the share of the goal reached, and the
 * step count centred inside. Each setter stores its value and invalidates, so the next onDraw
 * reflects it.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.tickids.proto.FitnessGoalProto;

import java.util.List;

/**
 * A ring of the day's steps against the goal, with the step count in the middle.
 */
public class SportProgressView extends View {
    public int currSteps;
    /**
     * 3000 until a setter supplies a goal.
     */
    public int targetSteps = 3000;
    public boolean today;
    public List<FitnessGoalProto.StepRecord> stepRecords;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(16);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(48);
    }

    public void setProgress(boolean today, List<FitnessGoalProto.StepRecord> stepRecords, int targetSteps, int steps) {
        this.today = today;
        this.stepRecords = stepRecords;
        this.targetSteps = targetSteps;
        this.currSteps = steps;
        invalidate();
    }

    public void setCurrSteps(int steps) {
        currSteps = steps;
        invalidate();
    }

    public void setTargetSteps(int steps) {
        targetSteps = steps;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc path, so shrinking the square by one stroke width keeps
        // the ring inside the view. Example: a 200 by 300 view with stroke 16 gives a 184 square
        // box from (8, 58) to (192, 242).
        float size = Math.min(getWidth(), getHeight()) - ring.getStrokeWidth();
        RectF box = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0, 360, false, ring);
        ring.setColor(0xFF0BC5B1);
        // Example: 1500 of 3000 steps sweeps 180 degrees. Beyond the goal the sweep stays at 360,
        // and a goal of 0 or less draws no arc instead of dividing by zero.
        float sweep = targetSteps <= 0 ? 0 : Math.min(1f, currSteps / (float) targetSteps) * 360;
        canvas.drawArc(box, -90, sweep, false, ring);
        // Shifting the baseline down by a third of the text size roughly centres the digits
        // vertically.
        canvas.drawText(String.valueOf(currSteps), getWidth() / 2f, getHeight() / 2f + text.getTextSize() / 3, text);
    }
}
