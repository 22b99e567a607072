/*
 * Counts down once a second from SECONDS by posting a Runnable to the view itself; after each
 * tick, showState turns the count into the text and enabled state. The button starts enabled, then
 * startTimer makes it disabled until secondsLeft reaches 0.
 */
package com.torsazo.assistant.account.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsazo.companion.aw.R;

/**
 * "Resend" button of the verify-code page: after a code is sent it counts down a minute, not
 * clickable, and then offers the resend again.
 */
public class TimerButton extends AppCompatTextView {

    public static final int SECONDS = 60;

    public int secondsLeft;

    /**
     * Starting from 60, the tick runs 60 times; on the last run secondsLeft becomes 0, showState
     * enables the button, and nothing more is posted.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showState();
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
    }

    public void startTimer() {
        // Removes any tick already pending, so calling startTimer during a countdown restarts it
        // rather than running two ticks at once.
        removeCallbacks(tick);
        secondsLeft = SECONDS;
        showState();
        postDelayed(tick, 1000);
    }

    public boolean isCounting() {
        return secondsLeft > 0;
    }

    private void showState() {
        setEnabled(secondsLeft <= 0);
        if (secondsLeft > 0) {
            setText(getContext().getString(R.string.account_resend_countdown, secondsLeft));
        } else {
            setText(R.string.account_resend_code);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending tick so nothing is posted or redrawn after the view leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
