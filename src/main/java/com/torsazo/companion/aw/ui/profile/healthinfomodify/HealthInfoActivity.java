/*
 * Shows the account's health profile values (gender, birthday, height, weight, step goal, active
 * hour goal and unit system) and passes a tap on each row to a HealthInfoEditContract presenter,
 * whose results come back through onModifyResult as a toast. Rows stay current through two
 * listeners: the activity itself listens to AccountPrefs and refreshes only the row for the
 * changed key, while preferenceListener watches PreferenceHelper for the "units" key and redraws
 * every row. With no stored account id the activity finishes without creating the presenter.
 * onDestroy releases the presenter if one exists and unregisters both listeners.
 */
package com.torsazo.companion.aw.ui.profile.healthinfomodify;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.torsazo.companion.account.util.AccountConstant;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.health.HealthMetricsFactory;
import com.torsazo.companion.aw.health.unit.UnitSettings;
import com.torsazo.companion.aw.ui.profile.healthinfomodify.activehour.ActiveHourFormatter;
import com.torsazo.companion.aw.ui.profile.healthinfomodify.birthday.BirthdayFormatter;
import com.torsazo.companion.base.prefs.PreferenceHelper;
import com.torsazo.companion.base.ui.BaseTitleActivity;
import com.torsazo.companion.common.R;

public class HealthInfoActivity extends BaseTitleActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
    HealthInfoEditContract.HealthInfoView {

  private TextView genderView;

  private TextView birthdayView;

  private TextView heightView;

  private TextView weightView;

  private TextView stepGoalView;

  private TextView activeHourGoalView;

  private TextView unitView;

  private HealthInfoEditContract.HealthInfoPresenter presenter;

  /**
   * Separate from the activity's own callback: it reacts only to "units" on PreferenceHelper and
   * redraws all rows at once.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
      new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          if ("units".equals(key)) {
            refreshAll();
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_health_info);
    ButterKnife.bind(this);
    // initViews must come first because refreshAll in initData writes to the TextViews found
    // there.
    initViews();
    initData();
  }

  private void initViews() {
    setTitle(R.string.Health_information);
    genderView = findViewById(R.id.gender_tv);
    birthdayView = findViewById(R.id.birthday_tv);
    heightView = findViewById(R.id.height_tv);
    weightView = findViewById(R.id.weight_tv);
    stepGoalView = findViewById(R.id.step_goal_tv);
    activeHourGoalView = findViewById(R.id.active_hour_goal_tv);
    unitView = findViewById(R.id.unit_tv);
    findViewById(R.id.fl_gender).setOnClickListener(this);
    findViewById(R.id.fl_birthday).setOnClickListener(this);
    findViewById(R.id.fl_height).setOnClickListener(this);
    findViewById(R.id.fl_weight).setOnClickListener(this);
    findViewById(R.id.fl_step_goal).setOnClickListener(this);
    findViewById(R.id.fl_active_hour_goal).setOnClickListener(this);
    findViewById(R.id.fl_unit).setOnClickListener(this);
  }

  private void initData() {
    // Registered before the account check, so it is in place even when the activity finishes at
    // once; onDestroy unregisters it unconditionally.
    AccountPrefs.registerListener(this);
    // Without an account id the presenter stays null, which is why onDestroy checks it for null
    // before release().
    if (TextUtils.isEmpty(AccountPrefs.getAccountId())) {
      finish();
    } else {
      presenter = new HealthInfoPresenterImpl(this);
      refreshAll();
      PreferenceHelper.registerListener(this, preferenceListener);
    }
  }

  /**
   * Each refresh reads its own source, so the order of these calls does not matter.
   */
  private void refreshAll() {
    refreshActiveHourGoal();
    refreshBirthday();
    refreshGender();
    refreshHeight();
    refreshStepGoal();
    refreshWeight();
    refreshUnit();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.release();
    }
    AccountPrefs.unregisterListener(this);
    if (preferenceListener != null) {
      PreferenceHelper.unregisterListener(this, preferenceListener);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Each row id maps to one presenter edit method; any other id is ignored.
    if (id == R.id.fl_active_hour_goal) {
      presenter.editActiveHourGoal();
    } else if (id == R.id.fl_birthday) {
      presenter.editBirthday();
    } else if (id == R.id.fl_gender) {
      presenter.editGender();
    } else if (id == R.id.fl_height) {
      presenter.editHeight();
    } else if (id == R.id.fl_step_goal) {
      presenter.editStepGoal();
    } else if (id == R.id.fl_weight) {
      presenter.editWeight();
    } else if (id == R.id.fl_unit) {
      presenter.editUnit();
    }
  }


  private void refreshGender() {
    // The stored gender int is used as an ordinal into Sex.values(); a value outside that range
    // throws ArrayIndexOutOfBoundsException, and any sex other than MALE is shown as female.
    AccountConstant.Sex sex = AccountConstant.Sex.values()[AccountPrefs.getGender()];
    String genderStr;
    if (sex == AccountConstant.Sex.MALE) {
      genderStr = getString(R.string.label_male);
    } else {
      genderStr = getString(R.string.label_female);
    }
    genderView.setText(genderStr);
  }

  private void refreshBirthday() {
    String birthday = AccountPrefs.getBirthday();
    // An empty birthday leaves the view's current text unchanged.
    if (!TextUtils.isEmpty(birthday)) {
      birthdayView.setText(BirthdayFormatter.format(birthday));
    }
  }

  private void refreshStepGoal() {
    int goal = AccountPrefs.getStepGoal();
    // A goal of 0 or less leaves the view unchanged.
    if (goal > 0) {
      stepGoalView.setText(getString(R.string.step_des, goal));
    }
  }

  private void refreshUnit() {
    String type = UnitSettings.getInstance().getUnitType(this);
    String unit = getString(R.string.label_unit_metric);
    // Any type other than "imperial", including null, shows the metric label.
    if ("imperial".equals(type)) {
      unit = getString(R.string.label_unit_imperial);
    }
    unitView.setText(unit);
  }

  private void refreshHeight() {
    // A new metrics object is created on every refresh; empty text leaves the view unchanged.
    String height = HealthMetricsFactory.create().getHeightText();
    if (!TextUtils.isEmpty(height)) {
      heightView.setText(height);
    }
  }

  private void refreshWeight() {
    String weight = HealthMetricsFactory.create().getWeightText();
    if (!TextUtils.isEmpty(weight)) {
      weightView.setText(weight);
    }
  }

  private void refreshActiveHourGoal() {
    int goal = AccountPrefs.getActiveHourGoal();
    // Unlike the step goal, this is set even when goal is 0 or less.
    activeHourGoalView.setText(ActiveHourFormatter.format(this, goal));
  }


  @Override
  public void onModifyResult(boolean success) {
    Toast.makeText(this, (success) ? R.string.modify_success : R.string.modify_failure,
        Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Active hour goal refreshes on "key_health_hour_start"; keys not listed here are ignored.
    if ("key_sex".equals(key)) {
      refreshGender();
    } else if ("key_birthday".equals(key)) {
      refreshBirthday();
    } else if ("key_weight".equals(key)) {
      refreshWeight();
    } else if ("key_health_hour_start".equals(key)) {
      refreshActiveHourGoal();
    } else if ("key_height".equals(key)) {
      refreshHeight();
    } else if ("key_step_goal".equals(key)) {
      refreshStepGoal();
    }
  }
}
