package com.torsazo.companion.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.R;

import java.util.List;

import app.core.TimeFormatUtils;

/**
 * The player bar of a recording: the play button (ib_play), the time played, the seek bar with a
 * flag at each flagged time, and the length. Times are in milliseconds.
 */
public class HorizontalTextSeekBar extends LinearLayout {
    private final TickSeekBar seekBar;
    private final TextView currentView;
    private final TextView totalView;

    public HorizontalTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_horizontal_text_seekbar, this, true);
        seekBar = findViewById(R.id.seek_bar);
        currentView = findViewById(R.id.tv_current);
        totalView = findViewById(R.id.tv_total);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        totalView.setText(TimeFormatUtils.format(max));
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        currentView.setText(TimeFormatUtils.format(progress));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void addFlags(List<Integer> flags) {
        seekBar.setTicksList(flags);
    }

    public void updateFlags(List<Integer> flags) {
        seekBar.replaceTicks(flags);
    }
}
