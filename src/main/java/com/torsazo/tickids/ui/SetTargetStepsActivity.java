/*
 * Lets the user pick a daily step goal from a wheel of 1,000 to 20,000 steps and saves it for one
 * child and one date. The starting goal comes from the intent and selects the matching wheel row.
 * The save sends the chosen value to the server. When the server reports success, the goal is
 * pushed to the device and returned to the caller before the screen closes.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.ui.calendarview.Calendar;
import com.torsazo.tickids.view.SportWheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import app.core.BaseActivity;
import app.core.DeviceCommander;
import rx.schedulers.Schedulers;
import com.google.gson.Gson;
import app.core.WheelAdapter;
import app.core.NezhaClient;
import app.core.PickerItem;
import app.core.ResColors;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResStrings;
import app.core.StepGoal;
import rx.subscriptions.CompositeSubscription;

public class SetTargetStepsActivity extends BaseActivity {
  /**
   * Filled once to 20 values, each i+1 thousand: 1000, 2000 and so on up to 20000.
   */
  public static final int[] STEP_VALUES = new int[20];
  static {
    for (int i = 0; i < STEP_VALUES.length; ++i) {
      STEP_VALUES[i] = (i + 1) * 1000;
    }
  }

  public final CompositeSubscription disposables = new CompositeSubscription();

  public Calendar date;
  public String kidsId; // 手表ID
  public int currentTargetSteps;

  /**
   * The default of 1 is the 2000 row. It stays in place when the incoming goal matches no value.
   */
  public int selectedIndex = 1; // 选中的中间项
  public List<StepOption> stepItems = new ArrayList<>();
  public SportWheelView wheelView;
  public int dividerColor;
  public int textColorCenter;
  public int textColorOut;

  @Override
  public int getLayoutId() {
    return ResLayouts.setTargetSteps;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getPageTracker() != null) {
        getPageTracker().onCreate(getPageName());
    }
    setTitle(ResStrings.targetStepsTitle);
    setTranslucentStatus();

    initData();
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getPageTracker() != null) {
        getPageTracker().onShow(getPageName());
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
  public void onDestroy() {
    // clear() cancels the pending save but leaves the composite usable, unlike unsubscribe.
    disposables.clear();
    super.onDestroy();
    if (getPageTracker() != null) {
        getPageTracker().onDestroy(getPageName());
    }
  }

  public final void initData() {
    date = (Calendar) getIntent().getSerializableExtra("EXTRA_DATE");
    kidsId = getIntent().getStringExtra("EXTRA_KIDS_ID");
    // The default of 3000 matches index 2. A value such as 3500 matches nothing, so the wheel
    // opens at 2000.
    currentTargetSteps = getIntent().getIntExtra("EXTRA_CURRENT_TARGET_STEPS", 3000);
    int base = 0;
    // Builds one StepOption per STEP_VALUES entry in the same order, so a wheel index maps
    // directly to a step count.
    for (int step : STEP_VALUES) {
      if (step == currentTargetSteps) {
        selectedIndex = base;
      }
      stepItems.add(new StepOption(step));
      base += 1;
    }
  }

  public final void initView() {
    loadColors();

    findViewById(ResIds.titleBar).setBackgroundResource(ResColors.foreground_2);
    wheelView = findViewById(ResIds.stepsWheel);
    wheelView.setAdapter(new WheelAdapter<>(stepItems));
    // Non-cyclic, so the wheel stops at 1,000 and 20,000 rather than wrapping around.
    wheelView.setCurrentItem(selectedIndex);
    wheelView.setCyclic(false);
    wheelView.setDividerColor(dividerColor);
    wheelView.setTextColorCenter(textColorCenter);
    wheelView.setTextColorOut(textColorOut);
    wheelView.setTextSize(36);
    wheelView.setRightUnit(getResources().getString(ResStrings.stepsUnit));
    wheelView.setRightLabelTextSize(16);
    wheelView.setRightLabelTextColor(textColorCenter);

    findViewById(ResIds.save).setOnClickListener(this::onSaveClick);
  }

  private void onSaveClick(View view) {
    trackClick("save");
    saveTargetSteps();
  }

  public final void loadColors() {
    dividerColor = getResources().getColor(ResColors.wheelDivider);
    textColorCenter = getResources().getColor(ResColors.wheelTextCenter);
    textColorOut = getResources().getColor(ResColors.wheelTextOut);
  }

  public final void saveTargetSteps() {
    // Reads the value from the wheel's current row, not from selectedIndex, which only sets the
    // starting row.
    int steps = stepItems.get(wheelView.getCurrentItem()).steps;

    // The loading indicator appears when the request subscribes. Both the result and error paths
    // hide it.
    disposables.add(NezhaClient.getInstance()
      .setStepsGoal(kidsId, date.getTimeOfDayStart(), steps)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSubscribe(() -> SetTargetStepsActivity.this.showLoading())
      .subscribe(resp -> onSaveResult(steps, resp), e -> onSaveError(e)));
  }

  private void onSaveResult(int steps, FitnessGoalProto.FitnessGoalResp resp) {
    hideLoading();
    // A null reply or a nonzero error code keeps the screen open with no message.
    if (resp == null || resp.getErrCode() != 0) {
      return;
    }

    // Sends the goal to the device only after the server accepted it, using the same start-of-day
    // time as the request.
    DeviceCommander.sendMessage(kidsId,
      "/tickids/health/goalStep",
      new Gson().toJson(new StepGoal(date.getTimeOfDayStart(), steps)));

    // Returns the saved count to the caller as target_steps.
    Intent intent = new Intent();
    intent.putExtra("target_steps", steps);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * A failed request only hides the loading indicator, so the user stays on the screen and can try
   * again.
   */
  private void onSaveError(Throwable e) {
    hideLoading();
  }

  @Override
  public String getPageName() {
    return "goal_step";
  }

  @Override
  public String getModule() {
    return "sport";
  }

  public static class StepOption implements PickerItem {
    /**
     * Shows steps with thousands grouping, for example 12000 as "12,000" in locales that use a
     * comma separator.
     */
    public static final DecimalFormat stepFormat = new DecimalFormat("#,###");
    public int steps;

    public StepOption(int steps) {
      this.steps = steps;
    }

    @Override
    public String getPickerViewText() {
      return stepFormat.format(steps);
    }
  }
}
