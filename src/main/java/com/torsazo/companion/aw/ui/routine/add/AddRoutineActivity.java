/*
 * Hosts a multi-step routine editor. Each step is a StepFragment that StepFactory makes from an
 * integer step id, placed into one container and pushed on the back stack under its class's simple
 * name. Steps drive the activity through the StepListener callbacks and read the shared routine
 * and editing flag through getters. The routine comes from the "routine_device" extra when an
 * existing one is being edited; otherwise a new empty ScenariosItem is made. A back press goes
 * first to the step fragments, then pops one step, and finishes the activity at the first step.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.common.InputActivity;

import java.util.List;

import app.core.TrackedActivity;
import app.core.StepFactory;
import app.core.StepFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.ActionBar;

/**
 * {@link AddRoutineActivity}
 * 用于编辑情景的页面
 */
public class AddRoutineActivity extends TrackedActivity implements StepFragment.StepListener {

  @BindView(R.id.toolbar)
  public Toolbar mToolbar;

  @BindView(R.id.tv_toolbar_save)
  public TextView mSaveTv;

  @BindView(R.id.tv_toolbar_title)
  public TextView mTitleTv;

  /**
   * Steps get this object through getRoutine and change it in place, so every step works on the
   * same routine.
   */
  public ScenariosItem routine;

  public boolean isEditing;

  @Override
  public int getLayoutId() {
    return R.layout.activity_add_routine;
  }

  @Override
  public void initData() {
    Intent intent = getIntent();
    // RoutineListActivity puts the chosen routine under this key. Without the extra, the editor
    // starts a new routine with isEditing left false.
    ScenariosItem scenario = intent.getParcelableExtra("routine_device");
    // 编辑已有 routine
    if (scenario != null) {
      routine = scenario;
      isEditing = true;
    } else {
      routine = new ScenariosItem();
    }
  }

  @Override
  public void initView() {
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    // ripple
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mSaveTv.setBackgroundResource(R.drawable.ripple_black);
    }
    // 初始步骤
    showFragmentNoAnim(30001);
  }

  public TextView getSaveView() {
    return mSaveTv;
  }

  public void setTitleRes(int stringRes) {
    mTitleTv.setText(stringRes);
  }

  public void setTitle(String text) {
    mTitleTv.setText(text);
  }

  public void setNavigationIconRes(int resId) {
    mToolbar.setNavigationIcon(resId);
  }

  public ScenariosItem getRoutine() {
    return routine;
  }

  public boolean isEditingMode() {
    return isEditing;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request code 100 is the one editRoutineName uses. The settings step is found by its class's
    // simple name, which is the tag addFragment gives it. If that step is not in the manager, the
    // entered name is dropped.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      String input = intent.getStringExtra("input_text");
      RoutineSettingsFragment settings = (RoutineSettingsFragment) getSupportFragmentManager()
          .findFragmentByTag(RoutineSettingsFragment.class.getSimpleName());
      if (settings != null) {
        settings.setRoutineName(input);
      }
    }
  }

  @Override
  public void goToStepWithArgs(int step, Bundle args) {
    // Arguments are set after the transaction is committed. The commit is asynchronous, so they
    // are in place before the fragment attaches; RoutineDelayFragment reads them in onAttach.
    showFragment(step).setArguments(args);
  }

  @Override
  public void goToStep(int step) {
    showFragment(step);
  }

  @Override
  public void editRoutineName(String text) {
    Intent intent = new Intent(this, InputActivity.class);
    intent.putExtra("page_title", getString(R.string.routine_name));
    intent.putExtra("input_text", text);
    startActivityForResult(intent, 100);
  }

  @Override
  public void backToSettings() {
    // With flag 0, every entry above the settings entry is popped and settings stays on top. If
    // several entries share the name, it pops back to the most recent one.
    getSupportFragmentManager().popBackStack(RoutineSettingsFragment.class.getSimpleName(), 0);
  }

  public final StepFragment showFragment(int step) {
    return addFragment(step, 1);
  }

  public final void showFragmentNoAnim(int step) {
    addFragment(step, 0);
  }

  // type 1 slides the new step in, any other type shows it without animation
  public final StepFragment addFragment(int step, int type) {
    StepFragment fragment = StepFactory.create(step);
    // The tag doubles as the back-stack name, which is how onActivityResult and backToSettings
    // locate the settings step.
    String tag = fragment.getClass().getSimpleName();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (type == 1) {
      transaction.setCustomAnimations(R.anim.activity_slide_in_from_right,
          R.anim.activity_slide_out_to_left,
          R.anim.activity_slide_in_from_left,
          R.anim.activity_slide_out_to_right);
    }
    // Even the first step goes on the back stack, so the count is already 1 there. onBackPressed
    // relies on this.
    transaction.replace(R.id.fl_add_routine, fragment, tag);
    transaction.addToBackStack(tag);
    // Allowing state loss lets a step change commit after the state has been saved, but that
    // change may then be missing when the activity is restored.
    transaction.commitAllowingStateLoss();
    return fragment;
  }

  @Override
  public void onBackPressed() {
    FragmentManager manager = getSupportFragmentManager();
    List<Fragment> fragments = manager.getFragments();
    // The first step that reports it handled the press consumes it, and no further fragments are
    // asked.
    for (Fragment fragment : fragments) {
      if (fragment instanceof StepFragment) {
        StepFragment step = (StepFragment) fragment;
        if (step.handleBackPressed()) {
          return;
        }
      }
    }
    // The count must be above 1 because the first step is on the stack too; popping it would leave
    // the container empty. Once the state is saved, the activity finishes instead of popping.
    if (manager.getBackStackEntryCount() > 1 && !manager.isStateSaved()) {
      manager.popBackStack();
    } else {
      ActivityCompat.finishAfterTransition(this);
    }
  }

  @Override
  public String getModule() {
    return "routine";
  }

  @Override
  public String getPageName() {
    return "routine";
  }
}
