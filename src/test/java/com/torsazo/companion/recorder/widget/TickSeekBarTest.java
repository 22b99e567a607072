package com.torsazo.companion.recorder.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The seek bar's flags sit where their value falls on the bar: width over max per unit, after the
 * left padding; replacing the flags drops the old ones.
 */
@RunWith(RobolectricTestRunner.class)
public class TickSeekBarTest {

    /** Records the horizontal moves made while drawing (each flag is drawn after a move to it). */
    private static final class Positions extends Canvas {
        final List<Float> xs = new ArrayList<>();

        Positions() {
            super(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void translate(float dx, float dy) {
            super.translate(dx, dy);
            xs.add(dx);
        }
    }

    @Test
    public void flagsAreDrawnAtTheirValuesAlongTheBar() {
        TickSeekBar bar = new TickSeekBar(RuntimeEnvironment.getApplication());
        bar.setPadding(0, 0, 0, 0);
        bar.setMax(100);
        bar.replaceTicks(Arrays.asList(25, 75));
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        Positions canvas = new Positions();
        bar.draw(canvas);
        // From the bar's start: 250 to the first flag, then 500 on to the second.
        assertEquals(Arrays.asList(250f, 500f), canvas.xs.subList(canvas.xs.size() - 2, canvas.xs.size()));

        bar.replaceTicks(Arrays.asList(50));
        Positions again = new Positions();
        bar.draw(again);
        assertEquals(Arrays.asList(500f), again.xs.subList(again.xs.size() - 1, again.xs.size()));
        assertEquals(canvas.xs.size() - 1, again.xs.size());
    }
}
