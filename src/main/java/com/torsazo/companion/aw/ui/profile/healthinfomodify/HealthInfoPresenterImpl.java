/*
 * Opens one dialog per profile field, writes the chosen value to AccountPrefs, then uploads the
 * whole stored profile and reports the upload's outcome to the view. Numeric fields share
 * editNumber, which maps a range onto a NumberPicker's indexes and back. The unit choice goes to
 * UnitSettings only and is never uploaded. release drops the view, so later upload results are
 * ignored, and dismisses the last dialog.
 */
package com.torsazo.companion.aw.ui.profile.healthinfomodify;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.account.util.AccountConstant;
import com.torsazo.companion.aw.health.unit.UnitSettings;
import com.torsazo.companion.aw.ui.profile.sync.ProfileSyncHelper;
import com.torsazo.companion.common.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Edits one profile field at a time in a dialog. A profile field is saved in AccountPrefs and
 * uploaded, and the view hears whether the upload succeeded; the unit is a local setting only.
 */
public class HealthInfoPresenterImpl implements HealthInfoEditContract.HealthInfoPresenter {
  /**
   * Cleared by release; upload checks it before reporting a result.
   */
  private HealthInfoEditContract.HealthInfoView view;
  private final Activity activity;
  private final ProfileSyncHelper sync;
  /**
   * The most recently shown choice or number dialog, which release dismisses; the birthday picker
   * is not kept here.
   */
  public AlertDialog dialog;

  public HealthInfoPresenterImpl(HealthInfoEditContract.HealthInfoView view) {
    this.view = view;
    // The view must itself be an Activity, since it hosts every dialog.
    this.activity = (Activity) view;
    this.sync = new ProfileSyncHelper(activity.getApplicationContext());
  }

  @Override
  public void editGender() {
    // The stored gender value is used directly as the preselected row index.
    int checked = AccountPrefs.getGender();
    dialog = new AlertDialog.Builder(activity).setTitle(R.string.your_gender)
        .setSingleChoiceItems(new CharSequence[] {activity.getString(R.string.label_male),
            activity.getString(R.string.label_female)}, checked, (d, which) -> {
          d.dismiss();
          // Saves the enum ordinal as text, so row 0 stores the ordinal of MALE and row 1 that of
          // FEMALE.
          AccountPrefs.setGender(String.valueOf(
              (which == 0 ? AccountConstant.Sex.MALE : AccountConstant.Sex.FEMALE).ordinal()));
          upload();
        }).show();
  }

  @Override
  public void editBirthday() {
    Calendar c = Calendar.getInstance();
    // Default of 1 January 1990, because Calendar months start at 0.
    c.set(1990, 0, 1);
    try {
      String[] parts = AccountPrefs.getBirthday().split("-");
      // A stored "1985-07-20" sets 1985, month 6, day 20; a null value, too few parts or
      // non-numeric text throws and leaves the default.
      c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    } catch (RuntimeException e) {
      // No usable saved birthday: start at the default date.
    }
    DatePickerDialog picker = new DatePickerDialog(activity, (v, year, month, day) -> {
      // The picker's month is zero-based, so it is raised by one; Locale.US keeps ASCII digits in
      // the stored text.
      AccountPrefs.setBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
      upload();
    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    // Dates after the current moment cannot be picked.
    picker.getDatePicker().setMaxDate(System.currentTimeMillis());
    picker.show();
  }

  @Override
  public void editHeight() {
    // A stored height of 0 or less opens the picker at 170.
    editNumber(R.string.label_height, 100, 250, 1, AccountPrefs.getHeight() > 0 ? AccountPrefs.getHeight() : 170,
        value -> AccountPrefs.setHeight(value));
  }

  @Override
  public void editWeight() {
    int weight;
    try {
      // Weight is stored as text and rounded, e.g. "72.6" opens at 73; text that is not a number
      // opens at 65.
      weight = Math.round(Float.parseFloat(AccountPrefs.getWeight()));
    } catch (NumberFormatException e) {
      weight = 65;
    }
    editNumber(R.string.label_weight, 30, 200, 1, weight, value -> AccountPrefs.setWeight(String.valueOf(value)));
  }

  @Override
  public void editStepGoal() {
    // No positive stored goal opens the picker at 10000.
    int goal = AccountPrefs.getStepGoal() > 0 ? AccountPrefs.getStepGoal() : 10000;
    editNumber(R.string.label_step_goal, 1000, 50000, 1000, goal, value -> AccountPrefs.setStepGoal(value));
  }

  @Override
  public void editActiveHourGoal() {
    // Range 1 to 24 hours, opening at 8 when no positive goal is stored.
    int goal = AccountPrefs.getActiveHourGoal() > 0 ? AccountPrefs.getActiveHourGoal() : 8;
    editNumber(R.string.label_active_hour_goal, 1, 24, 1, goal, value -> AccountPrefs.setActiveHourGoal(value));
  }

  @Override
  public void editUnit() {
    // Any stored unit other than "imperial" preselects the metric row.
    boolean imperial = "imperial".equals(UnitSettings.getInstance().getUnitType(activity));
    dialog = new AlertDialog.Builder(activity).setTitle(R.string.label_unit)
        .setSingleChoiceItems(new CharSequence[] {activity.getString(R.string.label_unit_metric),
            activity.getString(R.string.label_unit_imperial)}, imperial ? 1 : 0, (d, which) -> {
          d.dismiss();
          // Kept locally only; no upload and no view callback follow.
          UnitSettings.getInstance().setUnitType(activity, which == 1 ? "imperial" : "metric");
        }).show();
  }

  @Override
  public void release() {
    // Cleared first so an upload finishing later reports to no one.
    view = null;
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Writes the chosen number to its own field before the upload.
   */
  private interface NumberSaver {
    void save(int value);
  }

  private void editNumber(int title, int min, int max, int step, int value, NumberSaver saver) {
    NumberPicker picker = new NumberPicker(activity);
    // One label per step from min to max, e.g. 1000 to 50000 by 1000 gives 50 labels.
    String[] labels = new String[(max - min) / step + 1];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = String.valueOf(min + i * step);
    }
    picker.setMinValue(0);
    picker.setMaxValue(labels.length - 1);
    picker.setDisplayedValues(labels);
    // The start value becomes an index rounded down and clamped: 12500 for the step goal gives
    // index 11 (12000), and 40 for height gives index 0 (100).
    picker.setValue(Math.max(0, Math.min(labels.length - 1, (value - min) / step)));
    // Cancel only closes the dialog; only OK saves and uploads.
    dialog = new AlertDialog.Builder(activity).setTitle(title).setView(picker)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, (d, which) -> {
          // Maps the index back, e.g. index 11 is 1000 + 11 * 1000 = 12000.
          saver.save(min + picker.getValue() * step);
          upload();
        }).show();
  }

  private void upload() {
    // Sends the whole saved profile, not just the edited field; the result arrives on the main
    // thread.
    sync.sync(AccountPrefs.getAccountInfo(), success -> {
      if (view != null) {
        view.onModifyResult(success);
      }
    });
  }
}
