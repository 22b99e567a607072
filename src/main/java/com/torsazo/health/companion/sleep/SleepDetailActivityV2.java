/*
 * Shows sleep reports by day, week or month: three date pickers and a ViewPager2 whose pages
 * follow the start-time lists that SleepDetailViewModel supplies, with dayIndex, weekIndex and
 * monthIndex as the shared selection into those lists. onCreate builds the views, observes the
 * view model and calls loadData. Each data emission rebuilds all three pickers, and the first one
 * also applies the launching intent through handleIntent. Picker moves, page swipes, tab clicks
 * and calendar results all route through switchDateType or onValueChanged so that the picker, the
 * pager and the three indexes stay aligned. Goal-change broadcasts and reload results rebind every
 * page, and onDestroy destroys the WebViews the adapter holds.
 */
package com.torsazo.health.companion.sleep;

import healthres.ArrayIds;
import healthres.ColorRes;
import healthres.DrawableIds;
import healthres.IdRes;
import healthres.LayoutRes;
import healthres.StringRes;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.torsazo.companion.base.m3.M3BaseActivity;
import com.torsazo.health.companion.base.HealthDetailCalendarActivityV2;
import com.torsazo.health.companion.ui.DatePicker;
import com.torsazo.health.companion.ui.ShowWeeksDatePicker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import sleepdata.SleepDetailViewModel;

import timeutil.CalendarUtils;

import toastutil.ToastUtils;

import userinfo.UserProfile;

import userservice.UserProfileManager;

@SuppressLint("NotifyDataSetChanged")
public class SleepDetailActivityV2 extends M3BaseActivity implements DatePicker.OnValueChangedListener {
    /**
     * Intent extra keys written by start and read back by handleIntent.
     */
    private static final String KEY_DATE_TYPE = "key_date_type";
    private static final String KEY_INDEX_TIME = "key_index_time";
    /**
     * Supplies the day, week and month start-time lists that picker values and pager positions
     * both index into.
     */
    protected SleepDetailViewModel viewModel;
    protected TextView dayTab;
    protected TextView weekTab;
    protected TextView monthTab;
    /**
     * The visible picker. It is assigned only in switchDateType and stays null until the first tab
     * is chosen.
     */
    protected DatePicker currentPicker;
    protected ShowWeeksDatePicker dayPicker;
    protected DatePicker weekPicker;
    protected DatePicker monthPicker;
    private ViewPager2 viewPager;
    private SleepDetailPagerAdapter pagerAdapter;
    protected SwipeRefreshLayout swipeRefresh;
    /**
     * Stays -1 until handleIntent has run; onDataLoaded uses -1 to detect that the launch intent
     * has not been applied yet.
     */
    protected int dateType = -1;
    /**
     * Each index is -1 until onDataLoaded defaults it to the last entry of its list; later data
     * emissions keep whatever value is set.
     */
    protected int dayIndex = -1;
    protected int weekIndex = -1;
    protected int monthIndex = -1;

    /**
     * Launchers are field initializers because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> calendarLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onCalendarResult);
    /**
     * On RESULT_OK from the launched activity, every page is rebound through onReloadResult.
     */
    final ActivityResultLauncher<Intent> reloadLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onReloadResult);
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserProfile userGoal = UserProfileManager.getInstance().getUserProfile();
            // VIP status is read on every click and sent with the tab analytics events; it is -1
            // when no profile is loaded.
            int isVip = userGoal == null ? -1 : userGoal.getVipStatus();
            if (v.getId() == IdRes.back) {
                SleepDetailActivityV2.this.finish();
            } else if (v.getId() == IdRes.calendar) {
                Intent intent =
                        new Intent(SleepDetailActivityV2.this, HealthDetailCalendarActivityV2.class);
                // The date is passed only when dayIndex lies inside the day list, so the calendar
                // is not handed a value from an invalid index.
                if (dayIndex >= 0 && dayIndex < viewModel.getDayDates().size()) {
                    intent.putExtra("date_mills",
                            (Serializable) viewModel.getDayDates().get(dayIndex));
                }
                intent.putExtra("data_type", dateType);
                calendarLauncher.launch(intent);
            } else if (v.getId() == IdRes.day_tab) {
                // Each tab switches and logs an event only when it is not already selected, so
                // repeated taps record nothing.
                if (dateType != 1) {
                    switchDateType(1);
                    Bundle bundle = new Bundle();
                    bundle.putString("current_path", "sleep_report_page");
                    bundle.putString("module", "vpa");
                    bundle.putInt("is_vip", isVip);
                    analytics.EventTracker.getInstance().onEvent("app_daily_report_click", bundle);
                }
            } else if (v.getId() == IdRes.week_tab) {
                if (dateType != 2) {
                    switchDateType(2);
                    Bundle bundle = new Bundle();
                    bundle.putString("current_path", "sleep_report_page");
                    bundle.putString("module", "vpa");
                    bundle.putInt("is_vip", isVip);
                    analytics.EventTracker.getInstance().onEvent("app_week_report_click", bundle);
                }
            } else if (v.getId() == IdRes.month_tab) {
                if (dateType != 3) {
                    switchDateType(3);
                    Bundle bundle = new Bundle();
                    bundle.putString("current_path", "sleep_report_page");
                    bundle.putString("module", "vpa");
                    bundle.putInt("is_vip", isVip);
                    analytics.EventTracker.getInstance().onEvent("app_month_report_click", bundle);
                }
            }
        }
    };
    /**
     * Rebinds all pages when the goal-update action arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver goalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.torsazo.ticpod.service.ACTION_UPDATE_USER_SETTING_GOAL".equals(intent.getAction())) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    public SleepDetailActivityV2() {
    }

    /**
     * Builds one label per day. The first entry and any 1st of a month show the month
     * abbreviation, other days show the day number, and each label then gets a comma and the
     * weekday name.
     */
    private void setupDayPicker() {
        List<String> strings = new ArrayList();
        List<Long> dates = viewModel.getDayDates();
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMM", Locale.getDefault());
        String[] weeks = getResources().getStringArray(ArrayIds.week_day_names);
        int pos;
        for (int i = 0; i < dates.size(); i++) {
            calendar.setTimeInMillis(dates.get(i));
            // Calendar field 5 is DAY_OF_MONTH.
            int date = calendar.get(5);
            if (date == 1 || i == 0) {
                builder.append(format.format(calendar.getTime()));
            } else {
                builder.append(date);
            }
            // DAY_OF_WEEK runs Sunday=1 to Saturday=7. Subtracting 1 and mapping 0 to 7 makes
            // Monday 1 and Sunday 7, so weeks[pos - 1] expects a Monday-first array of seven
            // names. For example, Wednesday gives 4, then pos 3, then weeks[2].
            pos = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (pos == 0) {
                pos += 7;
            }
            builder.append(",");
            builder.append(weeks[pos - 1]);
            strings.add(builder.toString());
            builder.setLength(0);
        }
        dayPicker.setWrapSelectorWheel(false);
        int texthigh = 7;
        dayPicker.setIndecseNumber(texthigh);
        dayPicker.setMinValue(0);
        // Picker values run from 0 to size - 1, so a picker value is the same number as the list
        // index and the pager position.
        dayPicker.setMaxValue(strings.size() - 1);
        dayPicker.setDisplayedValues(strings.toArray(new String[0]));
    }

    /**
     * January entries show their year number and every other month shows its abbreviation, so a
     * year change reads as the year instead of the month name.
     */
    private void setupMonthPicker() {
        List<String> strings = new ArrayList();
        List<Long> dates = viewModel.getMonthDates();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMM", Locale.getDefault());
        for (int i = 0; i < dates.size(); i++) {
            calendar.setTimeInMillis(dates.get(i));
            if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                strings.add(String.valueOf(calendar.get(Calendar.YEAR)));
            } else {
                strings.add(format.format(calendar.getTime()));
            }
        }
        monthPicker.setWrapSelectorWheel(false);
        int texthigh = 7;
        monthPicker.setIndecseNumber(texthigh);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(strings.size() - 1);
        monthPicker.setDisplayedValues(strings.toArray(new String[0]));
    }

    private void observeData() {
        // onDataLoaded runs on each emission while this activity is at least started.
        viewModel.getDateLiveData().observe(this, this::onDataLoaded);
    }

    /**
     * Each label spans seven days, from the week start to the start plus 6 days, both in MM/dd.
     * Calendar.add handles month and year rollover.
     */
    private void setupWeekPicker() {
        List<String> strings = new ArrayList();
        List<Long> dates = viewModel.getWeekDates();
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        for (int i = 0; i < dates.size(); i++) {
            calendar.setTimeInMillis(dates.get(i));
            builder.append(format.format(calendar.getTime()));
            builder.append("-");
            calendar.add(Calendar.DAY_OF_YEAR, 6);
            builder.append(format.format(calendar.getTime()));
            strings.add(builder.toString());
            builder.setLength(0);
        }
        weekPicker.setWrapSelectorWheel(false);
        int texthigh = 3;
        weekPicker.setIndecseNumber(texthigh);
        weekPicker.setMinValue(0);
        weekPicker.setMaxValue(strings.size() - 1);
        weekPicker.setDisplayedValues(strings.toArray(new String[0]));
    }

    /**
     * Swipe-to-refresh only rebinds the visible page and stops the spinner straight away; it does
     * not ask the view model to reload.
     */
    private void refreshPager() {
        pagerAdapter.notifyItemChanged(viewPager.getCurrentItem());
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Pickers are rebuilt on every emission. Indexes are defaulted only while still -1, and the
     * intent is applied only while dateType is -1, so later emissions keep the user's selection.
     */
    private void onDataLoaded(Long date) {
        setupDayPicker();
        setupWeekPicker();
        setupMonthPicker();
        if (dayIndex == -1) {
            dayIndex = viewModel.getDayDates().size() - 1;
        }
        if (weekIndex == -1) {
            weekIndex = viewModel.getWeekDates().size() - 1;
        }
        if (monthIndex == -1) {
            monthIndex = viewModel.getMonthDates().size() - 1;
        }
        if (dateType == -1) {
            handleIntent(getIntent());
        }
    }

    private void onCalendarResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        if (result.getData() != null) {
            // The returned time must equal a day-list entry exactly to move dayIndex. Without a
            // match dayIndex keeps its old value, while the week and month indexes are still
            // synced by range.
            long date = result.getData().getLongExtra("monthDate", -1);
            List<Long> dates = viewModel.getDayDates();
            int size = dates == null ? 0 : dates.size();
            int i;
            for (i = 0; i < size; i++) {
                // The Long element is unboxed, so this compares values, not references.
                if (dates.get(i) == date) {
                    dayIndex = i;
                    break;
                }
            }
            syncWeekAndMonthIndex(date);
            // On another tab, switchDateType(1) applies the new dayIndex. On the day tab,
            // switchDateType would return early, so the picker and pager are moved directly.
            if (dateType != 1) {
                switchDateType(1);
            } else {
                currentPicker.setValue(dayIndex);
                if (dayIndex != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(dayIndex, false);
                }
            }
        }
    }

    private void onReloadResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for other screens. dateType is 1 to 3, and indexTime is a millisecond value
     * matched exactly against the day list.
     */
    public static void start(Context context, int dateType, long indexTime) {
        Intent intent = new Intent(context, SleepDetailActivityV2.class);
        intent.putExtra(KEY_DATE_TYPE, dateType);
        intent.putExtra(KEY_INDEX_TIME, indexTime);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        dateType = intent.getIntExtra(KEY_DATE_TYPE, -1);
        long indexTime = intent.getLongExtra(KEY_INDEX_TIME, -1);
        // A missing extra gives -1, so the current indexes stay as they are.
        if (indexTime > 0) {
            List<Long> dates = viewModel.getDayDates();
            int size = dates == null ? 0 : dates.size();
            int i;
            for (i = 0; i < size; i++) {
                if (dates.get(i) == indexTime) {
                    dayIndex = i;
                    break;
                }
            }
            syncWeekAndMonthIndex(indexTime);
        }
        // A missing or out-of-range type, such as -1 or 4, falls back to the day tab.
        if (dateType < 1 || dateType > 3) {
            switchDateType(1);
        } else {
            int type = dateType;
            // dateType already holds the extra's value here. Resetting it to -1 stops
            // switchDateType from returning early as unchanged, so the tab is actually applied.
            dateType = -1;
            switchDateType(type);
        }
    }

    /**
     * Points weekIndex and monthIndex at the week and month containing the given time. Either
     * index is left unchanged when no entry contains it.
     */
    private void syncWeekAndMonthIndex(long date) {
        List<Long> datelist = viewModel.getWeekDates();
        int size = datelist == null ? 0 : datelist.size();
        for (int i = 0; i < size; i++) {
            long weekStart = datelist.get(i);
            // A week covers its start through start + 7 days - 1 ms. For example, a time 3 days
            // after a week's start falls in that week, and the first matching entry wins.
            long weekEnd = weekStart + TimeUnit.DAYS.toMillis(7) - 1;
            if (date >= weekStart && date <= weekEnd) {
                weekIndex = i;
                break;
            }
        }
        List<Long> monthDates = viewModel.getMonthDates();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Both the target and each month entry are compared by the value
        // CalendarUtils.toMonthStart returns, and the search runs from the end of the list.
        long monthDate = CalendarUtils.toMonthStart(calendar).getTimeInMillis();
        Calendar calendar1 = Calendar.getInstance();
        size = monthDates == null ? 0 : monthDates.size();
        for (int i = size - 1; i >= 0; i--) {
            calendar1.setTimeInMillis(monthDates.get(i));
            if (CalendarUtils.toMonthStart(calendar1).getTimeInMillis() == monthDate) {
                monthIndex = i;
                break;
            }
        }
    }

    /**
     * All three tabs are reset first and then only the selected one is highlighted; a dateType
     * outside 1 to 3 leaves all three plain.
     */
    private void updateTabStyle() {
        int normalColor = getColor(ColorRes.tab_text_normal);
        dayTab.setTextColor(normalColor);
        weekTab.setTextColor(normalColor);
        monthTab.setTextColor(normalColor);
        dayTab.setBackground(null);
        weekTab.setBackground(null);
        monthTab.setBackground(null);
        switch (dateType) {
            case 1:
                dayTab.setTextColor(Color.WHITE);
                dayTab.setBackgroundResource(DrawableIds.bg_tab_selected);
                break;
            case 2:
                weekTab.setTextColor(Color.WHITE);
                weekTab.setBackgroundResource(DrawableIds.bg_tab_selected);
                break;
            case 3:
                monthTab.setTextColor(Color.WHITE);
                monthTab.setBackgroundResource(DrawableIds.bg_tab_selected);
                break;
        }
    }

    /**
     * 切换数据类型，只在初始化和切换时执行，不能用于只是日期的切换。
     *
     * @param dateType Type: 1 = day, 2 = week, 3=month
     */
    private void switchDateType(final int dateType) {
        if (this.dateType == dateType) {
            return;
        }
        this.dateType = dateType;
        updateTabStyle();
        // All pickers are hidden before the selected one is shown, so only one is ever visible.
        dayPicker.setVisibility(View.GONE);
        weekPicker.setVisibility(View.GONE);
        monthPicker.setVisibility(View.GONE);
        switch (dateType) {
            case 1:
                currentPicker = dayPicker;
                dayPicker.setVisibility(View.VISIBLE);
                dayPicker.setValue(dayIndex);
                // The adapter gets the new list before setCurrentItem, because ViewPager2 limits
                // the position to the adapter's item count and would otherwise check it against
                // the old list.
                pagerAdapter.setData(dateType, viewModel.getDayDates());
                viewPager.setCurrentItem(dayIndex, false);
                break;
            case 2:
                currentPicker = weekPicker;
                weekPicker.setVisibility(View.VISIBLE);
                weekPicker.setValue(weekIndex);
                pagerAdapter.setData(dateType, viewModel.getWeekDates());
                viewPager.setCurrentItem(weekIndex, false);
                break;
            case 3:
                currentPicker = monthPicker;
                monthPicker.setVisibility(View.VISIBLE);
                monthPicker.setValue(monthIndex);
                pagerAdapter.setData(dateType, viewModel.getMonthDates());
                viewPager.setCurrentItem(monthIndex, false);
                break;
        }
    }

    private void initView() {
        // The view model is obtained first because the observer and the pickers read its lists.
        viewModel = new ViewModelProvider(this).get(SleepDetailViewModel.class);
        dayTab = findViewById(IdRes.day_tab);
        weekTab = findViewById(IdRes.week_tab);
        monthTab = findViewById(IdRes.month_tab);
        dayPicker = findViewById(IdRes.day_picker);
        weekPicker = findViewById(IdRes.week_picker);
        monthPicker = findViewById(IdRes.month_picker);
        viewPager = findViewById(IdRes.view_pager);
        swipeRefresh = findViewById(IdRes.swipe_refresh);
        findViewById(IdRes.back).setOnClickListener(clickListener);
        findViewById(IdRes.calendar).setOnClickListener(clickListener);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int cur = getCurrentIndex();
                // Skips pages that already match the index, such as those set from onValueChanged
                // or switchDateType, which prevents a picker-pager loop. It also skips while no
                // tab is chosen yet.
                if (cur == position || cur < 0) {
                    return;
                }
                // keep the picker in step with the swiped page
                currentPicker.changeValueByOne(position > cur);
            }
        });
        // The adapter is assigned to the field here, so the receiver, refresh and destroy code
        // depend on initView having run.
        viewPager.setAdapter(pagerAdapter = new SleepDetailPagerAdapter(this));
        dayPicker.setOnValueChangedListener(this);
        weekPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayTab.setOnClickListener(clickListener);
        weekTab.setOnClickListener(clickListener);
        monthTab.setOnClickListener(clickListener);
        swipeRefresh.setOnRefreshListener(() -> refreshPager());
    }

    /**
     * Returns the index for the current tab, or -1 when dateType is not 1, 2 or 3.
     */
    protected int getCurrentIndex() {
        int current = -1;
        switch (dateType) {
            case 1:
                current = dayIndex;
                break;
            case 2:
                current = weekIndex;
                break;
            case 3:
                current = monthIndex;
                break;
        }
        return current;
    }

    @Override
    public void onValueChanged(DatePicker v, int oldValue, int newValue) {
        // The index is stored before the pager moves, so onPageSelected then sees cur == position
        // and does not step the picker a second time.
        switch (dateType) {
            case 1:
                dayIndex = newValue;
                break;
            case 2:
                weekIndex = newValue;
                break;
            case 3:
                monthIndex = newValue;
                break;
        }
        if (newValue != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(newValue, false);
        }
        // Day changes also resync week and month, so switching tabs shows the week and month that
        // contain the chosen day.
        if (dateType == 1) {
            List<Long> dates = viewModel.getDayDates();
            if (dates != null && !dates.isEmpty()) {
                syncWeekAndMonthIndex(dates.get(dayIndex));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before observeData and the receiver, since their callbacks use the
        // views and the adapter, and loadData comes after observe so no emission is missed.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sleep_detail_v2);
        initView();
        observeData();
        registerReceiver(goalReceiver,
                new IntentFilter("com.torsazo.ticpod.service.ACTION_UPDATE_USER_SETTING_GOAL"));
        viewModel.loadData();
        Bundle bundle = new Bundle();
        bundle.putString("current_path", "sleep_report_page");
        bundle.putString("module", "vpa");
        analytics.EventTracker.getInstance().onEvent("bav2b_page", bundle);
        // Being offline only shows a toast; loading still goes ahead.
        if (!com.torsazo.android.common.utils.NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtils.show(StringRes.network_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(goalReceiver);
        // removeAllViews is called before destroy on each WebView the adapter kept, and the list
        // is cleared afterwards so no destroyed view stays referenced.
        for (WebView webView : pagerAdapter.getWebViews()) {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        }
        pagerAdapter.getWebViews().clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent re-applies the tab and date from the new extras, even when the tab is
        // unchanged, because it resets dateType first.
        handleIntent(intent);
    }
}
