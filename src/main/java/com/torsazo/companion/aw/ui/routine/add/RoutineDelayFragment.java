/*
 * An editor step that adds or edits a wait action in the routine, using minute and second pickers
 * that each run from 0 to 59. An "action_item" argument switches it to editing: the pickers start
 * at that action's delay and the remove label is shown. Save writes the total number of seconds
 * into the edited action's config, or appends a new delay action, and then returns to the settings
 * step. Remove deletes the edited action.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

import app.core.StepFragment;

/**
 * {@link RoutineDelayFragment}
 * 添加等待
 */
public class RoutineDelayFragment extends StepFragment {

  @BindView(R.id.minute_picker)
  public PickerView mMinutePicker;

  @BindView(R.id.second_picker)
  public PickerView mSecondPicker;

  @BindView(R.id.tv_remove_delay)
  public TextView mDeleteTv;

  public boolean isEditing;

  public ScenariosItem.ActionItem editingItem;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // The argument arrives through goToStepWithArgs. Without it, the step adds a new delay.
      ScenariosItem.ActionItem action = bundle.getParcelable("action_item");
      if (action != null) {
        editingItem = action;
        isEditing = true;
      }
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_routine_delay;
  }

  @Override
  public void setupToolbar() {
    setToolbarTitle(R.string.add_delay);
    saveView.setVisibility(View.VISIBLE);
    saveView.setText(R.string.save);
    saveView.setOnClickListener(this::onSaveClick);
  }

  @Override
  public void initView() {
    List<String> minutes = new ArrayList<>();
    List<String> seconds = new ArrayList<>();
    // Each picker gets 60 entries, and index i holds the text of i, so selecting by index picks
    // the same number.
    for (int i = 0; i < 60; i++) {
      seconds.add(String.valueOf(i));
      minutes.add(String.valueOf(i));
    }
    mMinutePicker.setData(minutes);
    mSecondPicker.setData(seconds);
    // edit
    if (isEditing) {
      ScenariosItem.ActionCfg cfg = editingItem.cfg;
      int delay = cfg.delay;
      // A stored delay of 125 seconds selects 5 on the second picker and 2 on the minute picker.
      mSecondPicker.setSelected(delay % 60);
      mMinutePicker.setSelected(delay / 60);
    } else {
      mMinutePicker.setSelected(0);
      mSecondPicker.setSelected(0);
    }
    // INVISIBLE hides the remove label but keeps its space in the layout.
    mDeleteTv.setVisibility(isEditing ? View.VISIBLE : View.INVISIBLE);
    mDeleteTv.setOnClickListener(this::onDeleteClick);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // setupToolbar shows the shared save view, so it is hidden again when this step's view is torn
    // down.
    saveView.setVisibility(View.GONE);
  }

  private void onSaveClick(View view) {
    saveDelay();
  }

  private void onDeleteClick(View view) {
    // Only the edited action is removed, and then the editor returns straight to the settings
    // step.
    routine.actions.remove(editingItem);
    listener.backToSettings();
  }

  public final void saveDelay() {
    // The two pickers are read back as numbers; 2 minutes and 5 seconds give 2*60+5 = 125 seconds.
    int delay =
        Integer.parseInt(mMinutePicker.getSelectedText()) * 60 +
            Integer.parseInt(mSecondPicker.getSelectedText());
    // A total of 0 saves nothing but still returns to settings. When editing, the old delay is
    // kept.
    if (delay > 0) {
      if (isEditing) {
        editingItem.cfg.delay = delay;
      } else {
        // A new action is typed "delay" and carries the total seconds as its last argument.
        ScenariosItem.ActionCfg cfg = new ScenariosItem.ActionCfg("delay", null, 0, delay);
        ScenariosItem.ActionItem item = new ScenariosItem.ActionItem(cfg);
        item.actionId = 5;
        routine.actions.add(item);
      }
    }
    listener.backToSettings();
  }

  @Override
  public String getPageName() {
    return "add_delay";
  }
}
