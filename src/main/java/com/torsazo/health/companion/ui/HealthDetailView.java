/*
 * Shows one day's totals as three progress entries (steps, exercise, active) on progressView, plus
 * calorie and distance text, each measured against per-entry goals. After inflation, initViews
 * binds the child views and wires clicks according to the clickable attribute, then refreshLayout
 * resets the layout and calls refreshSummary, which does the arithmetic and writes the texts.
 * setGoals, setDataForDay and updateUnits all end in refreshLayout, while setTime redraws only the
 * summary. While the view is attached, a preference listener re-reads the unit setting when the
 * "units" key changes. A tap on the progress or detail view opens HealthCenterActivity for
 * startTime.
 */
package com.torsazo.health.companion.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.health.core.ui.view.DetailProgressView;
import com.torsazo.health.common.ui.view.ProgressView;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.wear.util.UnitsUtility;

import app.core.DailyStats;
import app.core.FrequencyUtil;
import app.core.HealthDimens;
import app.core.HealthIds;
import app.core.HealthPreferences;
import app.core.HealthStrings;
import app.core.HealthStyleables;
import app.core.Logger;
import app.core.ProgressMath;
import app.core.CompanionTracker;
import app.core.UserProfileStore;
import app.core.ViewUtils;

/**
 * Summary of the day's steps, exercise, activity, calories and distance.
 */

public class HealthDetailView extends RelativeLayout implements View.OnClickListener {

  public ProgressView progressView;
  /**
   * Day being shown; when null, refreshSummary shows every total as zero.
   */
  public DailyStats dayData;
  public View detailLayout;
  public TextView unitText;
  public TextView distanceText;
  public TextView calorieText;
  public String distanceFormat;
  /**
   * Denominators used by refreshSummary until setGoals replaces them; activeMinuteGoal is
   * multiplied by 60 there.
   */
  public int stepGoal = 10000, activeMinuteGoal = 30, activeGoal = 10;
  public boolean clickable;
  /**
   * True when the stored unit preference equals "imperial"; chooses miles or kilometres for both
   * the unit label and the distance value.
   */
  public boolean imperialUnits;
  public int startTime;
  public Dialog dialog;
  public Context context;
  /**
   * Kept in a field so the same listener instance is passed to register in onAttachedToWindow and
   * to unregister in onDetachedFromWindow.
   */
  public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
      (preferences, key) -> onPreferenceChanged(preferences, key);

  private void onPreferenceChanged(SharedPreferences preferences, String key) {
    if ("units".equals(key)) {
      updateUnits();
    }
  }

  public HealthDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    distanceFormat = context.getString(HealthStrings.distance_format);
    String unit = HealthPreferences.getUnit(this.context);
    // Any unit value other than "imperial", including null, leaves metric units.
    imperialUnits = "imperial".equals(unit);
    TypedArray a =
        getContext().getTheme().obtainStyledAttributes(attrs, HealthStyleables.HealthDetailView, 0, 0);
    clickable = a.getBoolean(HealthStyleables.HealthDetailView_clickable, false);
    // clickable defaults to false when the attribute is absent; the TypedArray is recycled once it
    // has been read.
    a.recycle();
  }

  public final void dismissDialog() {
    // dialog is cleared only after a showing dialog is dismissed; a dialog that is set but not
    // showing stays referenced.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
  }


  /**
   * Called from onFinishInflate; progressView, distanceText, calorieText, unitText, detailLayout
   * and layout_narrow are used here and later without null checks, so the inflated layout has to
   * contain them.
   */
  public final void initViews() {
    progressView = findViewById(HealthIds.progress_view);
    distanceText = findViewById(HealthIds.distance_text);
    calorieText = findViewById(HealthIds.calorie_text);
    TextView calorieIcon = findViewById(HealthIds.calorie_icon);
    ViewUtils.styleValueTexts(new TextView[] {distanceText, calorieText, calorieIcon});

    TextView unitLabel = findViewById(HealthIds.unit_label);
    unitText = findViewById(HealthIds.unit_text);
    if (imperialUnits) {
      // Only the imperial label is set here; the metric label is whatever the layout holds until
      // updateUnits sets it.
      unitText.setText(HealthStrings.unit_mile);
    }
    ViewUtils.styleLabelTexts(new TextView[] {unitLabel, unitText});

    // The health_detail child is optional, so each use below is null-checked.
    View healthDetail = (DetailProgressView) findViewById(HealthIds.health_detail);

    if (clickable) {
      progressView.setOnClickListener(this);
      if (healthDetail != null) {
        healthDetail.setOnClickListener(this);
      }
    } else {
      progressView.setClickable(false);
      if (healthDetail != null) {
        healthDetail.setClickable(false);
      }
    }

    detailLayout = findViewById(HealthIds.detail_layout);
    setVerticalScrollBarEnabled(false);

    RelativeLayout.LayoutParams layout =
        (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();

    View layoutNarrow = findViewById(HealthIds.layout_narrow);
    layoutNarrow.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    layout.bottomMargin = context.getResources().getDimensionPixelSize(HealthDimens.detail_bottom_margin);

    detailLayout.setLayoutParams(layout);

    refreshLayout();
  }

  /**
   * Reads totals from dayData, turns each into a progress ratio with ProgressMath.ratio, pushes
   * them to progressView indices 0 to 2, then writes calories and the converted distance.
   */
  public final void refreshSummary() {
    DailyStats healthDetail = dayData;

    int totalStep = 0;
    int totalExercise = 0;
    int totalExerciseMin = 0;
    int totalActive = 0;
    if (healthDetail != null) {
      totalStep = healthDetail.getTotal(DataType.Step);
      totalExerciseMin = FrequencyUtil.toMinutes(healthDetail.getTotal(DataType.Exercise));
      totalExercise = healthDetail.getTotal(DataType.Exercise);
      totalActive = healthDetail.getTotal(DataType.Active);
    }
    // Logs -1 as the day when no data is set.
    Logger.log(
        "HealthDetailView",
        "sum of step %d, for day %d",
        totalStep,
        healthDetail == null ? -1 : healthDetail.getStartTime());
    float percentStep = ProgressMath.ratio(totalStep, stepGoal);
    // The raw exercise total is compared with activeMinuteGoal*60, so the default goal of 30 gives
    // a denominator of 1800; the label at index 1 instead shows the total passed through
    // FrequencyUtil.toMinutes.
    float percentExercise = ProgressMath.ratio(totalExercise, activeMinuteGoal*60);
    float percentActive = ProgressMath.ratio(totalActive, activeGoal);

    progressView.setProgress(0, percentStep, String.valueOf(totalStep));

    progressView.setProgress(1, percentExercise, String.valueOf(totalExerciseMin));
    progressView.setProgress(2, percentActive, String.valueOf(totalActive));

    int totalCalories = 0;
    float totalDistance = 0;
    if (dayData != null) {
      totalCalories = dayData.getTotal(DataType.Calorie);
      totalDistance = dayData.getTotal(DataType.Distance);
    }
    float distance;
    if (imperialUnits) {
      distance = UnitsUtility.Length.m2mile(totalDistance);
    } else {
      distance = UnitsUtility.Length.m2km(totalDistance);
    }
    calorieText.setText(String.valueOf(totalCalories));
    // distanceFormat comes from the distance_format string resource and receives the converted
    // float.
    distanceText.setText(String.format(distanceFormat, distance));
  }


  /**
   * Needs initViews to have run, because it dereferences detailLayout and progressView before
   * recomputing the summary.
   */
  public void refreshLayout() {
    RelativeLayout.LayoutParams layout =
        (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();

    View layoutNarrow = findViewById(HealthIds.layout_narrow);
    layoutNarrow.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    layout.bottomMargin = context.getResources().getDimensionPixelSize(HealthDimens.detail_bottom_margin);

    detailLayout.setLayoutParams(layout);

    refreshSummary();
  }

  public void setGoals(DailyStats data, int startTime, int stepGoal, int activeMinuteGoal,
      int activeGoal) {
    this.dayData = data;
    this.startTime = startTime;
    this.stepGoal = stepGoal;
    this.activeMinuteGoal = activeMinuteGoal;
    this.activeGoal = activeGoal;
    refreshLayout();
  }

  /**
   * Gets the step size estimated from the user's height.
   *
   * @return The step size
   */
  public float getStepSize() {
    float height = UserProfileStore.getInstance().getProfile(getContext()).height;
    // Cubic fit of step size against height, clamped outside [150, 193].
    float stepSize;
    // Worked example inside the fitted range: a height of 170 gives 4.341 - 14.842 + 17.244 -
    // 6.088, about 0.656.
    if (height > 193) {
      stepSize = 0.72f;
    } else if (height < 150) {
      stepSize = 0.56f;
    } else {
      float heightSquared = height * height;
      stepSize = (float) (Math.pow(10.0, -7.0) * 8.83569 * (heightSquared * height)
          - heightSquared * 0.00051355 + height * 0.101438 - 6.08792);
    }
    return stepSize;
  }

  public final void updateUnits() {
    // Re-reads the preference, sets the unit label for both cases, then recomputes the distance
    // text.
    imperialUnits = "imperial".equals(HealthPreferences.getUnit(context));
    if (imperialUnits) {
      unitText.setText(HealthStrings.unit_mile);
    } else {
      unitText.setText(HealthStrings.unit_km);
    }
    refreshLayout();
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered here and removed in onDetachedFromWindow, so the listener acts only while the
    // view is attached.
    HealthPreferences.registerOnSharedPreferenceChangeListener(getContext(), preferenceListener);
  }

  @Override public void onClick(View v) {
    // The progress view's id and the detail view's id both open the activity.
    if (v.getId() == HealthIds.progress_view || v.getId() == HealthIds.health_detail) {
      // startTime travels under the "extra.START_TIME" key; the tracking event is sent after the
      // activity is started.
      Intent intent = new Intent(getContext(), HealthCenterActivity.class);
      intent.putExtra("extra.START_TIME", startTime);
      getContext().startActivity(intent);
      CompanionTracker.getInstance()
          .service("fitness")
          .click()
          .page("health_center")
          .button("health_detail_entrance")
          .track();
    }
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    dismissDialog();
    HealthPreferences.unregisterOnSharedPreferenceChangeListener(getContext(), preferenceListener);
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    // Child views exist only once inflation finishes, so binding happens here rather than in the
    // constructor.
    initViews();
  }

  /** Sets the day the detail page opens on (0 is today) and redraws the summary. */
  public void setTime(int startTime) {
    // Only the summary is recomputed; startTime itself is read again when the activity is opened
    // on click.
    this.startTime = startTime;
    refreshSummary();
  }

  public void setDataForDay(DailyStats dayData) {
    this.dayData = dayData;
    refreshLayout();
  }

  public void setHealthDetail(int visibility) {
    // Null-safe, so it can be called before initViews has bound detailLayout.
    if (detailLayout != null) {
      detailLayout.setVisibility(visibility);
    }
  }

}
