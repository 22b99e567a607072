/*
 * Tests four custom views placed in a FrameLayout inside a blank activity. Animated views are
 * driven by advance, which runs the main looper for a given number of milliseconds, and each test
 * then checks state that the view exposes. The touch and seek-bar tests call the views' methods
 * directly: the first with hand-made motion events, the second with a recording Canvas after a
 * fixed measure and layout.
 */
package com.torsazo.companion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torsazo.companion.aw.ui.main.NoMoveLinearLayout;
import com.torsazo.companion.recorder.widget.TickSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Runs the main-looper tasks that fall due within ms of looper time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The loader bounces its four dots while shown, starts a new cycle a second after each ends, and stops when removed. */
    @Test
    public void loaderBouncesWhileAttached() {
        BouncedLoadingView loader = new BouncedLoadingView(activity, Robolectric.buildAttributeSet().build());
        root.addView(loader);
        // Attaching the loader to the window starts its first bounce sequence.
        assertTrue(loader.bounceSequence.isStarted());
        advance(10);
        // Robolectric plays animators at once: each dot has grown and shrunk back to 6/7.
        assertEquals(6f / 7f, loader.firstPoint.getScaleX(), 0.001f);
        assertEquals(6f / 7f, loader.fourthPoint.getScaleY(), 0.001f);
        Object firstCycle = loader.bounceSequence;
        advance(1000);
        // After 1000 ms a new sequence object has replaced the first one, which shows that a new
        // cycle started.
        assertNotSame(firstCycle, loader.bounceSequence);
        root.removeView(loader);
        // Removal clears the sequence and marks the loader for a reset when it is attached again.
        assertNull(loader.bounceSequence);
        assertTrue(loader.needsReset);
    }

    /** Shown again after removal, the loader keeps its one set of four dots. */
    @Test
    public void loaderShownAgainKeepsItsDots() {
        BouncedLoadingView loader = new BouncedLoadingView(activity, Robolectric.buildAttributeSet().build());
        root.addView(loader);
        root.removeView(loader);
        root.addView(loader);
        // Attaching a second time does not add a second child holding dots.
        assertEquals(1, loader.getChildCount());
        assertTrue(loader.bounceSequence.isStarted());
    }

    /** The light turns half a degree every 15 ms while shown, and stops when removed. */
    @Test
    public void bluetoothLightTurns() {
        BluetoothLightView light = new BluetoothLightView(activity, null);
        root.addView(light);
        advance(150);
        assertEquals(320f, light.rotation, 0.01f);
        root.removeView(light);
        advance(150);
        // The value does not change over 150 more ms, so rotation stops once the view is removed.
        assertEquals(320f, light.rotation, 0.01f);
    }

    /** The layout takes over a gesture only once it moves beyond the touch slop. */
    @Test
    public void layoutTakesMovesBeyondTheSlop() {
        NoMoveLinearLayout layout = new NoMoveLinearLayout(activity);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        // A down event is not intercepted.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // A horizontal move of exactly the slop is not intercepted.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + slop, 10, 0)));
        // A vertical move of slop + 1 pixels is intercepted.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 11 + slop, 0)));
    }

    /** Flags are drawn at their positions along the bar. */
    @Test
    public void seekBarDrawsFlagsAtTheirTicks() {
        TickSeekBar bar = new TickSeekBar(activity);
        bar.setPadding(0, 0, 0, 0);
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // With no padding, a width of 1000 and a max of 100, a tick at value v sits at v * 10 px:
        // 25 gives 250 and 60 gives 600.
        bar.layout(0, 0, 1000, 40);
        bar.replaceTicks(Arrays.asList(25, 60));
        List<Float> xs = new ArrayList<>();
        // The canvas records translate calls so the test can work out where each flag is drawn.
        bar.draw(new Canvas(Bitmap.createBitmap(1000, 40, Bitmap.Config.ARGB_8888)) {
            float x;
            boolean onFlags;
            @Override public void translate(float dx, float dy) {
                // A translate with dy of 20, half the 40-pixel height, starts the flag pass and
                // sets the base x. Each later translate adds its dx and records the running x.
                if (dy == 20f) {
                    onFlags = true;
                    x = dx;
                } else if (onFlags) {
                    x += dx;
                    xs.add(x);
                }
                // Still passed on so drawing goes ahead as normal.
                super.translate(dx, dy);
            }
        });
        assertEquals(Arrays.asList(250f, 600f), xs);
    }
}
