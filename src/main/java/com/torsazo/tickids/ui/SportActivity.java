/*
 * Shows a child's step progress, distance and calories for one day, chosen through a date popup or
 * the previous- and next-day arrows. A date picked in the popup comes back through onDateSelected,
 * which updates the arrows and date text and calls loadDayData. loadData subscribes to the
 * SportViewModel's day data and binds it, or zeros the numbers on error, and every subscription is
 * handed to the view model through addSubscription. The title bar action opens
 * SetTargetStepsActivity, whose returned target updates the progress view only while today is
 * selected.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.ui.calendarview.Calendar;
import com.torsazo.tickids.view.SportProgressView;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import app.core.BaseActivity;
import app.core.CalendarUtils;
import app.core.DatePopupWindow;
import app.core.DimenUtils;
import app.core.DrawableRes;
import app.core.IdRes;
import rx.schedulers.Schedulers;
import app.core.LayoutRes;
import app.core.NoOpActions;
import app.core.PopupHelper;
import app.core.ResStrings;
import app.core.SportViewModel;
import app.core.ViewModelProviderFactory;

/**
 * 运动量
 */
public class SportActivity extends BaseActivity {
    /**
     * Obtained in onCreate through ViewModelProviderFactory and given the DeviceInfo from the
     * "params" extra before any loading starts.
     */
    public SportViewModel presenter;
    /**
     * Holds the selected date; the arrows only ask it to move, and it reports dates back through
     * the listener set in setupDatePopup.
     */
    public DatePopupWindow datePopup;

    public AppCompatTextView dateView;
    public ImageView lastDayButton;
    public ImageView nextDayButton;
    public SportProgressView progressView;
    public AppCompatTextView distanceView;
    public AppCompatTextView calorieView;

    /**
     * Spans cached by font size, so sizes 24 and 16 are each built once and reused for every
     * formatted value.
     */
    public SparseArray<AbsoluteSizeSpan> spanCache = new SparseArray<>();
    /**
     * Groups thousands and keeps at most two decimals: 1234.567 gives "1,234.57", 2.5 gives "2.5"
     * and 0 gives "0".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");

    @Override
    public String getModule() {
        return "sport";
    }

    @Override
    public String getPageName() {
        return "sport";
    }

    /**
     * Keeps the date text's selected state in step with the popup however the popup closes.
     */
    private void onPopupDismissed() {
        dateView.setSelected(false);
    }

    /**
     * Runs for each date the popup reports; the current day shows the today string instead of a
     * formatted date, and the data loads with the loading indicator shown.
     */
    private void onDateSelected(Calendar calendar, boolean hasNext, boolean hasLast) {
        updateArrows(hasNext, hasLast);
        if (calendar.isCurrentDay()) {
            dateView.setText(ResStrings.today);
        } else {
            dateView.setText(calendar.getFormatStrWithUnit());
        }
        loadDayData(calendar);
    }

    /**
     * Passes today's date, the child id and the current target; the new target comes back in
     * onActivityResult under request code 247.
     */
    private void openSetTargetSteps(View view) {
        Intent intent = new Intent(this, SetTargetStepsActivity.class);
        intent.putExtra("EXTRA_DATE", CalendarUtils.today());
        intent.putExtra("EXTRA_KIDS_ID", presenter.getKidsId());
        intent.putExtra("EXTRA_CURRENT_TARGET_STEPS", presenter.getTargetSteps());
        startActivityForResult(intent, 247);
    }

    /**
     * The date text's selected state stands for the popup's open state: each click flips it and
     * then shows or dismisses the popup to match.
     */
    private void onDateToggle(View view) {
        trackClick("select_date");
        boolean selected = !dateView.isSelected();
        dateView.setSelected(selected);
        if (selected) {
            showDatePopup();
        } else {
            dismissPopup();
        }
    }

    /**
     * Logs the click, then asks the popup to step one day back.
     */
    private void onLastDayClick(View view) {
        trackClick("last_day");
        datePopup.showPreviousDay();
    }

    private void onNextDayClick(View view) {
        trackClick("next_day");
        datePopup.showNextDay();
    }

    /**
     * Only today's steps are stored back in the view model; the progress view also receives
     * whether the day is today, the step records, the target and the total.
     */
    private void bindSportData(Calendar calendar, SportViewModel.DayData sportData) {
        boolean isToday = calendar.isCurrentDay();
        if (isToday) {
            presenter.setTodaySteps(sportData.steps);
        }
        progressView.setProgress(isToday, sportData.stepRecords, sportData.targetSteps, sportData.steps);
        setDistance(sportData.distance);
        setCalories(sportData.calories);
    }

    private void applyDate(Calendar calendar) {
        datePopup.selectDate(calendar);
    }

    /**
     * Returns the cached span for this size, creating it through DimenUtils.toPx on the first
     * request.
     */
    public final AbsoluteSizeSpan spanFor(int fontSize) {
        AbsoluteSizeSpan sizeSpan = spanCache.get(fontSize);
        if (sizeSpan == null) {
            sizeSpan = new AbsoluteSizeSpan(DimenUtils.toPx(fontSize));
            spanCache.put(fontSize, sizeSpan);
        }

        return sizeSpan;
    }

    /**
     * Builds text such as "1,234.5 km": the number's characters get the size-24 span and the unit,
     * leading space included, gets the size-16 span from the number's end to the end of the text.
     */
    public final SpannableStringBuilder buildSpan(String number, String unit) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(number);
        ssb.setSpan(spanFor(24), 0, number.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.append(unit);
        ssb.setSpan(spanFor(16), number.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Does nothing when the popup was never created or is already closed, so onDestroy and
     * onDateToggle can call it in any state.
     */
    public final void dismissPopup() {
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
    }

    /**
     * Called from initView before the arrow buttons get click listeners that use datePopup.
     */
    public final void setupDatePopup() {
        datePopup = new DatePopupWindow(this);
        datePopup.setOnDismissListener(() -> onPopupDismissed());
        datePopup.setOnDateSelectedListener((calendar, hasNext, hasLast) -> onDateSelected(calendar, hasNext, hasLast));
        datePopup.setToday(CalendarUtils.today());
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_sport;
    }

    public void initView() {
        View header = findViewById(IdRes.title_bar);
        header.setBackgroundResource(DrawableRes.sport_title_bar_bg);
        AppCompatTextView edit = findViewById(IdRes.title_bar_action);
        edit.setText(ResStrings.set_target);
        edit.setOnClickListener(view -> openSetTargetSteps(view));
        setupDatePopup();
        lastDayButton = findViewById(IdRes.last_day);
        nextDayButton = findViewById(IdRes.next_day);
        dateView = findViewById(IdRes.date_text);
        distanceView = findViewById(IdRes.distance_text);
        calorieView = findViewById(IdRes.calorie_text);
        progressView = findViewById(IdRes.sport_progress);

        dateView.setText(ResStrings.today);
        dateView.setSelected(false);
        dateView.setOnClickListener(view -> onDateToggle(view));
        // At start only the previous-day arrow is visible, because a true hasLast hides the
        // next-day arrow.
        updateArrows(false, true);
        lastDayButton.setOnClickListener(view -> onLastDayClick(view));
        nextDayButton.setOnClickListener(view -> onNextDayClick(view));
        // Shows zero steps, distance and calories until the first load binds real data.
        progressView.setCurrSteps(0);
        setDistance(0);
        setCalories(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data is used whatever the result code; a missing extra gives 3000 steps.
        if(requestCode == 247 && data != null) {
            int targetSteps = data.getIntExtra("target_steps", 3000);
            if(datePopup.getSelectedDate().isCurrentDay()) {
                progressView.setTargetSteps(targetSteps);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        setTitle(ResStrings.sport_title);
        setTranslucentStatus();
        presenter = ViewModelProviderFactory.of(this).get(SportViewModel.class);
        // The device info must reach the view model before initView and the loads below run.
        DeviceInfo info = getIntent().getParcelableExtra("params");
        presenter.setDeviceInfo(info);
        initView();
        // The loading indicator is shown once here, so the first loadData passes false;
        // loadCurrentDay separately asks the view model for the current date and selects it in the
        // popup.
        showLoading();
        loadCurrentDay();
        loadData(CalendarUtils.today(), false);
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before super.onDestroy so it is not left showing once the
        // activity is torn down.
        dismissPopup();
        super.onDestroy();
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageTracker() != null) {
            getPageTracker().onShow(getPageName());
        }
    }

    public final void loadDayData(Calendar calendar) {
        loadData(calendar, true);
    }

    /**
     * Popup-driven loads pass true to show the indicator; onCreate passes false because it has
     * already shown it.
     */
    public final void loadData(Calendar calendar, boolean loading) {
        if (loading) {
            showLoading();
        }
        // hideLoading runs on success and on error. On error the numbers go back to zero.
        presenter.addSubscription(presenter.loadSportData(calendar)
                .doOnTerminate(() -> hideLoading())
                .subscribe(sportData -> bindSportData(calendar, sportData),
                        throwable -> {
                            progressView.setCurrSteps(0);
                            setDistance(0);
                            setCalories(0);
                        }));
    }

    public final void loadCurrentDay() {
        // The current date is loaded on an io thread and applied on the main thread; errors are
        // dropped through NoOpActions.empty, so the popup keeps its previous date.
        presenter.addSubscription(presenter.loadCurrentDate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(calendar -> applyDate(calendar), NoOpActions.empty()));
    }

    public final void showDatePopup() {
        PopupHelper.showAsDropDown(datePopup, dateView, 0, 0, Gravity.BOTTOM);
    }

    /**
     * A true hasLast hides the next-day arrow and a true hasNext hides the previous-day arrow;
     * when both are false both arrows show.
     */
    public final void updateArrows(boolean hasNext, boolean hasLast) {
        nextDayButton.setVisibility(hasLast ? View.GONE : View.VISIBLE);
        lastDayButton.setVisibility(hasNext ? View.GONE : View.VISIBLE);
    }

    public final void setCalories(float calories) {
        // Formats with decimalFormat and appends the unit, so 0 shows as "0 kcal" and 1234.5 as
        // "1,234.5 kcal".
        calorieView.setText(buildSpan(decimalFormat.format(calories), " kcal"));
    }

    public final void setDistance(float distance) {
        // Same formatting as setCalories with " km", so 3.456 shows as "3.46 km".
        distanceView.setText(buildSpan(decimalFormat.format(distance), " km"));
    }
}
