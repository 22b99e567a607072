/*
 * Shows one page per day from the view model's day timestamps in a ViewPager and keeps it in step
 * with a wheel date picker or a week calendar strip, as chosen by getDateMode. Pager positions run
 * oldest to newest: position p maps to day index getDayCount()-1-p, so the last position is today.
 * Only the selected page holds the view model; bindPage moves it on selection, and onPause and
 * onResume detach and reattach it. Selecting a day outside the loaded window asks the view model
 * for a 30-day range around it. Each data emission stops the refresh spinner and re-notifies the
 * adapter.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.health.companion.ui.DatePicker;
import com.torsazo.health.companion.ui.calendars.WeekCalendarView;
import com.torsazo.log.page.PageTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.BaseActivity;
import app.core.DateAdapter;
import app.core.DateSource;
import rx.subscriptions.CompositeSubscription;
import app.core.Page;
import androidx.core.util.Pair;
import app.core.R;
import app.core.SleepDataSource;
import app.core.ObservableSubjects;
import app.core.TimeUtil;
import app.core.CompanionTracker;

public abstract class NavigateDaysActivity<VM extends SleepDataSource> extends BaseActivity
    implements View.OnClickListener, DatePicker.OnValueChangedListener, DatePicker.OnScrollListener,
    ViewPager.OnPageChangeListener {

  /**
   * One formatted label per dayTimestamps entry, in the same order, so label index, picker value
   * and pager position all coincide.
   */
  public List<String> dateLabels = new ArrayList<>();
  /**
   * Pager position of the selected day; -1 until onCreate sets it, and requestData does nothing
   * while it is negative.
   */
  public int currentIndex = -1;
  public TextView titleText;
  public ViewPager pager;
  public ImageView todayImage;
  public DatePicker datePicker;
  public DatePagerAdapter pagerAdapter;
  /**
   * Last scroll state reported by the picker; scrollPagerTo moves the pager only while this is 0.
   */
  public int lastPickerValue;
  public SwipeRefreshLayout refreshLayout;
  public Page<VM> currentPage;
  public VM viewModel;
  /**
   * Window passed to the last loadRange call; null until the first requestData.
   */
  public Pair<Long, Long> dateRange;

  public final CompositeSubscription disposables = new CompositeSubscription();
  /**
   * When set, the next onResume leaves the current page detached, then clears the flag.
   */
  public boolean skipNextResume = false;
  public List<Long> dayTimestamps;
  public WeekCalendarView weekCalendar;
  public TextView dateText;
  public Button resetButton;
  public boolean roverMode = false;

  public enum DateMode {
    PickerMode,
    ListMode
  }

  /**
   * These static helpers let the inner adapter reach the activity's members through an explicit
   * reference.
   */
  public static int getDayCountOf(NavigateDaysActivity activity) {
    return activity.getDayCount();
  }

  public static int reverseIndexOf(NavigateDaysActivity activity, int position) {
    return activity.reverseIndex(position);
  }

  public static int getCurrentIndexOf(NavigateDaysActivity activity) {
    return activity.currentIndex;
  }

  public static void bindPageOf(NavigateDaysActivity activity, int index) {
    activity.bindPage(index);
  }

  public class DatePagerAdapter extends PagerAdapter {
    /**
     * Live pages keyed by pager position, so bindPage can find the page shown at a position;
     * destroyItem removes entries.
     */
    public final SparseArray<Page<VM>> pages = new SparseArray<>();

    public Page<VM> getPage(int position) {
      return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(((Page) object).getView());
      pages.remove(position);
    }

    @Override
    public int getCount() {
      return getDayCountOf(NavigateDaysActivity.this);
    }

    @Override
    public int getItemPosition(Object object) {
      // Runs on notifyDataSetChanged: each live page refreshes itself, and the inherited result
      // keeps the page instead of rebuilding it.
      if (object instanceof Page) {
        ((Page) object).refresh();
      }
      return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Pages are built with the day index, not the pager position.
      int dayIndex = reverseIndexOf(NavigateDaysActivity.this, position);
      Page<VM> page = createPage(container, dayIndex);
      pages.put(position, page);
      container.addView(page.getView());
      // Binds the selected page when it is created after selection, because bindPage found no page
      // at that position earlier.
      if (currentPage == null && getCurrentIndexOf(NavigateDaysActivity.this) == position) {
        bindPageOf(NavigateDaysActivity.this, position);
      }
      return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      if (object instanceof Page) {
        return view == ((Page) object).getView();
      }
      return false;
    }
  }

  public void requestData() {
    if (currentIndex < 0) {
      return;
    }

    if (viewModel == null) {
      return;
    }

    // Example: when currentIndex is the last position, dayIndex is 0 and the window is
    // todayStart-15d to todayStart+15d; with dayIndex 3 it is todayStart-18d to todayStart+12d.
    int dayIndex = reverseIndex(currentIndex);
    long todayStart = TimeUtil.getDayStart(System.currentTimeMillis());
    long start = todayStart - dayIndex * TimeUnit.DAYS.toMillis(1);
    start = start - TimeUnit.DAYS.toMillis(15);
    long end = start + TimeUnit.DAYS.toMillis(30);
    dateRange = Pair.create(start, end);
    viewModel.loadRange(start, end);
  }

  // Returns item count.
  public final int getDayCount() {
    // Valid only after onCreate has assigned dayTimestamps; the adapter's getCount depends on it.
    return dayTimestamps.size();
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  // Returns page index: getDayCount() - 1 - dayIndex.
  public final int reverseIndex(int index) {
    // The mapping is its own inverse: with 7 days, 0 and 6 swap, so it converts in either
    // direction.
    return getDayCount() - 1 - index;
  }

  /**
   * Called once in onCreate, before init and before any page is created.
   */
  public abstract VM createViewModel();

  public abstract Page<VM> createPage(ViewGroup container, int dayIndex);

  public abstract void initContainer(ViewGroup view);

  /**
   * Read in onCreate and again in onPageSelected, so it must return the same mode each time; only
   * that mode's widgets are set up.
   */
  public abstract DateMode getDateMode();

  /**
   * Hook run at the end of every onPageSelected with the estimated time of the selected day.
   */
  public void onDateChanged(long dateMillis) {
    // Do nothing
  }

  public void onExtraAction() {
    // Do nothing
  }

  @Override
  public PageTracker getPageTracker() {
    return CompanionTracker.getInstance().getPageTracker("health");
  }

  private void onResetClicked(View v){
    weekCalendar.scrollToLatest();
    resetButton.setVisibility(View.GONE);
  }

  public void scrollWeekTo(int position){
    weekCalendar.setSelectedPosition(position);
  }

  /**
   * The reset button shows whenever the selected label differs from today's formatted date; a
   * scroll state of 0 makes the pager move at once.
   */
  private void onDateUpdated(String default_day, String changed_day, int position){
    dateText.setText(changed_day);
    if (!default_day.equals(changed_day)){
      resetButton.setVisibility(View.VISIBLE);
    } else {
      resetButton.setVisibility(View.GONE);
    }
    currentIndex = position;
    scrollPagerTo(0, position);
  }

  @Override
  public void onCreate(Bundle savedState) {
    // Requests a translucent status bar on KitKat and later, before the content view is inflated.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    super.onCreate(savedState);
    setContentView(R.layout.activity_navigate_days);

    // The view model must exist before dayTimestamps is read and before the adapter creates pages
    // that bind to it.
    viewModel = createViewModel();
    viewModel.init();
    hideToolBar();
    initContainer((ViewGroup) findViewById(R.id.content_container));

    Typeface tf =
        Typeface.createFromAsset(getResources().getAssets(),"fonts/DIN-Regular.otf");
    titleText = findViewById(R.id.title_text);
    titleText.setTypeface(tf);

    todayImage = findViewById(R.id.today_button);
    todayImage.setOnClickListener(this);

    dayTimestamps = viewModel.getDayTimestamps();

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E", Locale.getDefault());
    for (int i = 0; i < dayTimestamps.size(); ++i) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(dayTimestamps.get(i));
      dateLabels.add(sdf.format(calendar.getTime()));
    }

    roverMode = getIntent().getBooleanExtra("is_rover", false);
    // Defaults to the last label (today) unless the intent supplies an init_index.
    currentIndex = getIntent().getIntExtra("init_index", dateLabels.size() - 1);

    if (getDateMode() == DateMode.PickerMode) {
      datePicker = findViewById(R.id.date_picker);
      datePicker.setOnScrollListener(this);
      datePicker.setOnValueChangedListener(this);
      datePicker.setWrapSelectorWheel(false);
      datePicker.setDisplayedValues(dateLabels.toArray(new String[0]));
      datePicker.setMinValue(0);
      // The picker's range 0..size-1 matches the pager positions, so values pass between them
      // unchanged.
      datePicker.setMaxValue(dateLabels.size() - 1);
      datePicker.setValue(currentIndex);
      todayImage.setVisibility(View.GONE);
    } else {
      findViewById(R.id.picker_container).setVisibility(View.GONE);
      findViewById(R.id.calendar_container).setVisibility(View.VISIBLE);
      findViewById(R.id.picker_header).setVisibility(View.GONE);
      weekCalendar = findViewById(R.id.week_calendar);
      weekCalendar.setVisibility(View.GONE);
      dateText = findViewById(R.id.date_text);
      Date date = Calendar.getInstance().getTime();
      // Today's date in the default format; the calendar listener compares each update against it.
      String Defualt_dates = SimpleDateFormat.getDateInstance().format(date);
      dateText.setText(Defualt_dates);
      resetButton = findViewById(R.id.reset_button);
      resetButton.setOnClickListener(v -> onResetClicked(v));
      weekCalendar.setAdapter(new DateAdapter(DateSource.getDates()));
      weekCalendar.setOnDateUpdateListener((date_text, position) -> onDateUpdated(Defualt_dates, date_text, position));
      ImageView dateListView = findViewById(R.id.date_list_button);
      dateListView.setOnClickListener(this);
    }

    pager = findViewById(R.id.view_pager);
    pager.addOnPageChangeListener(this);
    // Keeps one page on each side of the current one, so at most three pages are live.
    pager.setOffscreenPageLimit(1);

    refreshLayout = findViewById(R.id.refresh_layout);
    refreshLayout.setOnRefreshListener(this::requestData);

    pagerAdapter = new DatePagerAdapter();
    pager.setAdapter(pagerAdapter);

    // Runs after the adapter is set, so the adapter's check can bind the initial page.
    pager.setCurrentItem(currentIndex);

    // The subscription is held so onDestroy can stop updates before the view model is released.
    disposables.add(ObservableSubjects.subscribe(viewModel.getData(), this::onViewModelUpdate));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    pager.setAdapter(null);
    pager.removeOnPageChangeListener(this);

    // Unsubscribing here means no emission reaches refreshAdapter after the view model is
    // released.
    disposables.clear();
    if (viewModel != null) {
      viewModel.stop();
      viewModel.release();
      // Nulling the view model turns any later requestData into a no-op.
      viewModel = null;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Pull-to-refresh is allowed only while the pager is idle, not while it is being dragged or is
    // settling.
    refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
  }

  @Override
  public void onPageSelected(int position) {
    // A change made from the picker or calendar has already set currentIndex to this position, so
    // only swipes move those widgets, by one step toward the new page.
    if (currentIndex != position && currentIndex >= 0) {
      if (getDateMode() == DateMode.PickerMode) {
        datePicker.changeValueByOne(position > currentIndex);
      } else {
        weekCalendar.scrollByDirection(position > currentIndex);
      }
    }
    bindPage(position);

    // With no window loaded yet, the subclass's shouldRefresh decides.
    boolean needRefresh = false;
    if (dateRange == null) {
      needRefresh = shouldRefresh();
    }
    // Uses the current time, not the day start: at the last position it is now; two positions
    // earlier it is now minus 2 days.
    long dateMillis = System.currentTimeMillis() - reverseIndex(position) * TimeUnit.DAYS.toMillis(1);
    // Example: after loading around today, the window starts at todayStart-15d; selecting day
    // index 16 gives now-16d, which is earlier than the start, so it reloads.
    if (!needRefresh && dateRange != null && (dateRange.first > dateMillis || dateRange.second < dateMillis)) {
      needRefresh = true;
    }
    if (needRefresh) {
      refreshLayout.setRefreshing(true);
      requestData();
    }
    onDateChanged(dateMillis);
  }

  /**
   * Detaching first keeps the view model on at most one page; if the position has no page yet,
   * currentPage becomes null and instantiateItem binds the page later.
   */
  public final void bindPage(int position) {
    if (currentPage != null) {
      currentPage.setViewModel(null);
    }

    currentPage = pagerAdapter.getPage(position);
    if (currentPage != null) {
      currentPage.setViewModel(viewModel);
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.today_button) {
      // Jumps to the last index (today); the pager follows only if the picker's last scroll state
      // was 0.
      datePicker.setValue(dateLabels.size() - 1);
      currentIndex = dateLabels.size() - 1;
      scrollPagerTo(lastPickerValue, currentIndex);
      todayImage.setVisibility(View.GONE);
    } else if (view.getId() == R.id.date_list_button) {
      onExtraAction();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (currentPage != null) {
      // Detached while paused, so the page gets no view model updates until onResume.
      currentPage.setViewModel(null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (currentPage != null && !skipNextResume) {
      currentPage.setViewModel(viewModel);
    }
    skipNextResume = false;
  }

  private void onViewModelUpdate(Object data) {
    refreshAdapter();
  }

  public void refreshAdapter() {
    // Notifying the adapter makes getItemPosition refresh every live page.
    refreshLayout.setRefreshing(false);
    if (pager.getAdapter() != null) {
      pager.getAdapter().notifyDataSetChanged();
    }
  }

  @Override
  public void onValueChanged(DatePicker picker, int oldVal, int newVal) {
    currentIndex = newVal;
    // The today button is hidden only when the last value (today) is selected.
    if (newVal == dateLabels.size() - 1) {
      todayImage.setVisibility(View.GONE);
    } else {
      todayImage.setVisibility(View.VISIBLE);
    }
    scrollPagerTo(lastPickerValue, currentIndex);
  }

  @Override
  public void onPickerScroll(DatePicker picker, int scrollState) {
    // Once the wheel reports state 0, the pager jumps to the picker's current value.
    lastPickerValue = scrollState;
    scrollPagerTo(lastPickerValue, currentIndex);
  }

  public final void scrollPagerTo(int pickerScrollState, int pickerCurrentIndex) {
    // Moves without animation, and only when the wheel is idle and the position differs; moves
    // requested during a scroll wait for the later idle report.
    if (pickerScrollState == 0) {
      if (pickerCurrentIndex != pager.getCurrentItem()) {
        pager.setCurrentItem(pickerCurrentIndex, false);
      }
    }
  }

  public boolean shouldRefresh() {
    // Consulted only while no window has been loaded.
    return false;
  }
}
