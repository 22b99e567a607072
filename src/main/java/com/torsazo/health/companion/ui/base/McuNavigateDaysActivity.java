/*
 * Abstract activity for paging through days, one ViewPager page per timestamp supplied by a
 * subclass's view model. The last index is today, and each page is built from its day offset
 * counted back from today. Navigation comes from either a DatePicker or a week calendar, depending
 * on getDateMode, and both are kept in step with swipes. Only the current page holds the view
 * model: showPage moves it between pages, and pause and resume detach and reattach it. The view
 * model loads a window of 15 days either side of the selected day, and each data emission
 * refreshes every live page in place.
 */
package com.torsazo.health.companion.ui.base;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.health.companion.ui.DatePicker;
import com.torsazo.health.companion.ui.calendars.WeekCalendarView;
import com.torsazo.log.page.PageTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.BaseActivity;
import app.core.CalendarData;
import app.core.DayPage;
import rx.subscriptions.CompositeSubscription;
import app.core.Ids;
import app.core.Layouts;
import app.core.SleepDataSource;
import app.core.ObservableSubjects;
import app.core.TimeUtil;
import app.core.CompanionTracker;
import app.core.WeekAdapter;

public abstract class McuNavigateDaysActivity<VM extends SleepDataSource> extends BaseActivity implements View.OnClickListener,
        DatePicker.OnScrollListener, DatePicker.OnValueChangedListener, ViewPager.OnPageChangeListener {

    /**
     * Filled from the view model in onCreate; its size is the page count, and index i stands for
     * offset size-1-i.
     */
    public List<Long> timestamps;

    /**
     * Parallel to timestamps, formatted as "yyyy/MM/dd E", and shown as the picker's values.
     */
    public List<String> dateLabels = new ArrayList<>();
    public DatePicker datePicker;
    /**
     * Stays -1 until onCreate; while it is negative, requestData does nothing and onPageSelected
     * skips moving the picker or calendar.
     */
    public int selectedIndex = -1;

    public WeekCalendarView weekCalendar;
    public Button resetButton;
    public TextView dateText;

    /**
     * Last value reported by onValueChanged; syncPager only moves the pager while this is 0.
     */
    public int pickerValue;

    public ViewPager viewPager;
    public PageAdapter pagerAdapter;
    public DayPage<VM> currentPage;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Bounds of the last requested load window; it stays null until requestData first runs.
     */
    public Pair<Long, Long> dateRange;
    public ImageView todayButton;

    public VM viewModel;

    public enum DateMode {
        PickerMode, ListMode
    }

    public abstract DateMode getDateMode();

    public void onCalendarClicked() {
        // empty by intent.
    }

    /**
     * With the default false and no range loaded yet, onPageSelected triggers no load, so the
     * first load has to come from pull-to-refresh.
     */
    public boolean needsDataLoad() {
        return false;
    }

    public abstract VM createViewModel();

    public abstract DayPage<VM> createPage(ViewGroup parent, int day);

    public abstract void setupContent(ViewGroup contentView);

    /**
     * Cleared in onDestroy, which drops the data subscription made in onCreate.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    public final int getDayCount() {
        return timestamps.size();
    }

    /**
     * With 30 days, index 29 gives offset 0 (today) and index 0 gives offset 29.
     */
    public final int getDayOffset(int dayIndex) {
        return getDayCount() - 1 - dayIndex;
    }

    public class PageAdapter extends PagerAdapter {
        /**
         * Holds only the pages the pager currently keeps alive, keyed by pager position.
         */
        public final SparseArray<DayPage<VM>> pages = new SparseArray<>();

        public DayPage<VM> getPage(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return getDayCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof DayPage && view == ((DayPage) object).getView();
        }

        @Override
        public int getItemPosition(Object object) {
            // Called for each live page on notifyDataSetChanged; the page refreshes in place, and
            // super reports POSITION_UNCHANGED, so the pager keeps it.
            if (object instanceof DayPage) {
                DayPage gridPage = (DayPage) object;
                gridPage.refresh();
            }

            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are created with the day offset, not the pager position.
            int day = getDayOffset(position);
            DayPage<VM> page = createPage(container, day);
            pages.put(position, page);
            container.addView(page.getView());
            // If showPage ran before this page existed, currentPage is still null, so the selected
            // page gets the view model as soon as it is built.
            if (currentPage == null && selectedIndex == position) {
                showPage(position);
            }

            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DayPage page = (DayPage) object;
            container.removeView(page.getView());
            // Removing the entry makes a later showPage for this position find no page and leave
            // currentPage null.
            pages.remove(position);
        }
    }

    /**
     * Detaches the view model from the old page before attaching it to the new one, so at most one
     * page holds it.
     */
    public final void showPage(int targetPage) {
        if (currentPage != null) {
            currentPage.setViewModel(null);
        }
        currentPage = pagerAdapter.getPage(targetPage);
        if (currentPage != null) {
            currentPage.setViewModel(viewModel);
        }
    }

    public void notifyPagesChanged() {
        // Stops the refresh spinner before notifyDataSetChanged makes every live page refresh
        // through getItemPosition.
        refreshLayout.setRefreshing(false);

        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void scrollWeekTo(int targetDay) {
        weekCalendar.setSelectedPosition(targetDay);
    }

    public void requestData() {
        if (selectedIndex < 0) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        int targetDay = getDayOffset(selectedIndex);
        // Offset 3 gives the start of today minus 3 days, so the window runs from 18 days before
        // the start of today to 12 days after it.
        long dayStart = TimeUtil.startOfDay(System.currentTimeMillis()) - targetDay * TimeUnit.DAYS.toMillis(1);

        // calculate load range.
        long startTime = dayStart - TimeUnit.DAYS.toMillis(15);
        long endTime = dayStart + TimeUnit.DAYS.toMillis(15);
        // Stored before loading so onPageSelected can test later pages against this window.
        dateRange = Pair.create(startTime, endTime);

        viewModel.loadRange(startTime, endTime);
    }

    @Override
    public PageTracker getPageTracker() {

        return CompanionTracker.getInstance().getPageTracker("health");
    }

    private void onDateSelected(String today, String text, int index) {
        dateText.setText(text);
        // The reset button shows whenever the chosen label differs from today's formatted date.
        if (!today.equals(text)) {
            resetButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.GONE);
        }
        selectedIndex = index;
        // Passing 0 as the first argument makes the pager always follow a calendar selection.
        syncPager(0, selectedIndex);
    }

    private void onResetClicked(View view) {
        weekCalendar.scrollToLatest();
        resetButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent-status flag exists only from KitKat onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityDays);
        // The view model must be created and started before getTimestamps is read below.
        viewModel = createViewModel();
        viewModel.start();

        hideToolBar();

        TextView title1;
        ViewGroup contentView = findViewById(Ids.content);
        setupContent(contentView);


        Typeface tfLight = Typeface.createFromAsset(getResources().getAssets(), "fonts/DIN-Regular.otf");
        title1 = findViewById(Ids.page_title);
        title1.setTypeface(tfLight);

        todayButton = findViewById(Ids.todayButton);

        todayButton.setOnClickListener(this);

        timestamps = viewModel.getTimestamps();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E", Locale.getDefault());

        for (int day = 0; day < timestamps.size(); day++) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamps.get(day));
            dateLabels.add(sdf.format(cal.getTime()));
        }

        // Defaults to the last index, which is today; the extra is used as given.
        selectedIndex = getIntent().getIntExtra("init_index", dateLabels.size() - 1);
        if (getDateMode() == DateMode.PickerMode) {
            datePicker = findViewById(Ids.date_picker);
            datePicker.setOnScrollListener(this);
            datePicker.setOnValueChangedListener(this);
            // With wrap disabled and the range set to 0..size-1, the picker stops at the oldest
            // day and at today.
            datePicker.setWrapSelectorWheel(false);
            datePicker.setDisplayedValues(dateLabels.toArray(new String[0]));
            datePicker.setMinValue(0);
            datePicker.setMaxValue(dateLabels.size() - 1);
            datePicker.setValue(selectedIndex);
            todayButton.setVisibility(View.GONE);
        } else {
            // List mode swaps the picker container for the week calendar.
            findViewById(Ids.pickerContainer).setVisibility(View.GONE);
            findViewById(Ids.weekContainer).setVisibility(View.VISIBLE);

            weekCalendar = findViewById(Ids.weekCalendar);
            dateText = findViewById(Ids.dateText);

            // Compared with each calendar label in onDateSelected to decide whether the reset
            // button shows.
            final String today = SimpleDateFormat.getDateInstance().format(Calendar.getInstance().getTime());
            dateText.setText(today);

            resetButton = findViewById(Ids.resetButton);
            resetButton.setOnClickListener(this::onResetClicked);
            weekCalendar.setAdapter(new WeekAdapter(CalendarData.getDays()));
            weekCalendar.setOnDateUpdateListener((text, dateIndex) -> {
                onDateSelected(today, text, dateIndex);
            });

            findViewById(Ids.calendarIcon).setOnClickListener(this);
        }

        viewPager = findViewById(Ids.view_pager);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side alive, so the adapter holds at most three pages.
        viewPager.setOffscreenPageLimit(1);

        refreshLayout = findViewById(Ids.refreshLayout);
        // Pull-to-refresh reloads the window; the spinner is cleared in notifyPagesChanged when
        // data arrives.
        refreshLayout.setOnRefreshListener(this::requestData);

        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedIndex);

        // Every emission of view model data refreshes the live pages.
        subscriptions.add(ObservableSubjects.subscribe(viewModel.getData(), (data) -> onDataChanged(data)));
    }


    private void onDataChanged(Object data) {
        notifyPagesChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
        subscriptions.clear();
        if (viewModel != null) {
            viewModel.stop();
            viewModel.release();
            viewModel = null;
        }
    }

    public final void syncPager(int from, int targetIndex) {
        // A jump without animation, and only when the pager is not already on the target.
        if (from == 0 && targetIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(targetIndex, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.todayButton) {
            // Moves to the last index, which is today, and hides the button that leads there.
            datePicker.setValue(dateLabels.size() - 1);
            selectedIndex = dateLabels.size() - 1;

            syncPager(pickerValue, selectedIndex);
            todayButton.setVisibility(View.GONE);
        } else if (v.getId() == Ids.calendarIcon) {
            onCalendarClicked();
        }
    }

    @Override
    public void onScroll(DatePicker view, int scrollState, int scrollDelta) {
        // The third callback argument is used directly as the selected day index.
        selectedIndex = scrollDelta;
        if (selectedIndex == dateLabels.size() - 1) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }

        syncPager(pickerValue, selectedIndex);
    }

    @Override
    public void onValueChanged(DatePicker picker, int newVal) {
        pickerValue = newVal;
        syncPager(pickerValue, selectedIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is enabled only while the pager is idle, so horizontal swipes aren't
        // taken as a pull.
        refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the picker or calendar one step in the same direction, comparing the new
        // position with selectedIndex.
        if (selectedIndex != position && selectedIndex >= 0) {
            if (getDateMode() == DateMode.PickerMode) {
                datePicker.scrollForward(position > selectedIndex);
            } else {

                weekCalendar.scrollByDirection(position > selectedIndex);
            }
        }
        showPage(position);

        // try load data first.
        boolean fetchNeeded = dateRange == null && needsDataLoad();

        // Uses the current time rather than the start of the day. For a window built at offset 0,
        // offset 15 still falls inside it, while offset 16 lands before its start and triggers a
        // reload.
        long dayStart = System.currentTimeMillis() - getDayOffset(position) * TimeUnit.DAYS.toMillis(1);
        boolean dayRangeChanged = dateRange != null
                && !(dateRange.first <= dayStart && dateRange.second >= dayStart);
        if (fetchNeeded || dayRangeChanged) {
            refreshLayout.setRefreshing(true);
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentPage != null) {
            currentPage.setViewModel(null);
        }
    }

    /**
     * One-shot flag: when set, the next onResume leaves the page detached, and the flag is then
     * cleared.
     */
    public boolean suppressResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (currentPage != null && !suppressResume) {
            currentPage.setViewModel(viewModel);
        }
        suppressResume = false;
    }


    /**
     * Static forwards to the instance members for callers that hold the activity as a raw type.
     */
    public static int dayOffsetOf(McuNavigateDaysActivity a, int position) {
        return a.getDayOffset(position);
    }

    public static int dayCountOf(McuNavigateDaysActivity a) {
        return a.getDayCount();
    }

    public static void setPageOf(McuNavigateDaysActivity a, int index) {
        a.showPage(index);
    }

    public static int selectedIndexOf(McuNavigateDaysActivity a) {
        return a.selectedIndex;
    }
}
