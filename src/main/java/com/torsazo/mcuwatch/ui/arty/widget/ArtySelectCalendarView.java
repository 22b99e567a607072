/*
 * A compound calendar picker. After its own XML is inflated, it inflates an inner layout into
 * itself, wires the expand and collapse buttons to a CalendarHelper and listens for the helper's
 * date selection. Each selection writes the data's label into the date text and is then passed on
 * to an optional SelectTimeChangeListener.
 */
package com.torsazo.mcuwatch.ui.arty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calendar.CalendarHelper;

import resources.LayoutIds;
import resources.ViewIds;

public class ArtySelectCalendarView extends LinearLayout {

    private Context context;
    /**
     * Created only in onFinishInflate, so setCurrentPage and the button handlers need inflation to
     * have finished first.
     */
    CalendarHelper calendarHelper;

    TextView selectedDateText;
    SelectTimeChangeListener selectListener;

    RelativeLayout expandButton;
    RelativeLayout collapseButton;

    public ArtySelectCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ArtySelectCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void collapse(View v) {
        calendarHelper.setExpanded(false);
    }

    private void expand(View v) {
        calendarHelper.setExpanded(true);
    }

    /**
     * The text is updated even when no listener is registered; the listener is called only once
     * one has been set.
     */
    private void onDateSelected(CalendarHelper.HeartRateData data) {
        selectedDateText.setText(data.label);
        if (selectListener != null) {
            selectListener.onTimeChanged(data);
        }
    }

    public void setCurrentPage(int currentPage) {
        calendarHelper.setCurrentPage(currentPage);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children of the inner layout become children of this view, which is why the findViewById
        // lookups below can find them.
        LayoutInflater.from(context).inflate(LayoutIds.arty_select_calendar_view, this, true);

        selectedDateText = findViewById(ViewIds.calendar_date_text);
        collapseButton = findViewById(ViewIds.calendar_collapse_button);
        expandButton = findViewById(ViewIds.calendar_expand_button);

        calendarHelper = new CalendarHelper();
        collapseButton.setOnClickListener(this::collapse);
        expandButton.setOnClickListener(this::expand);

        calendarHelper.setOnDateSelectedListener(this::onDateSelected);
    }

    public void setSelectTimeChangeListener(SelectTimeChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    interface SelectTimeChangeListener {
        public void onTimeChanged(CalendarHelper.HeartRateData date);
    }
}
