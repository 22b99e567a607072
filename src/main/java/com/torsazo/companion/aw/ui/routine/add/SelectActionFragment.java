/*
 * Lets the user choose on or off for one device action and writes the choice into
 * scenario.actions. The arguments decide the mode. An action_item argument means an existing
 * action is edited and can be removed. Otherwise a house_device argument supplies the device for a
 * new action. Saving and removing both go back to the previous page.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import app.core.StepFragment;

@SuppressWarnings("FieldCanBeLocal")
public class SelectActionFragment extends StepFragment {
    @BindView(R.id.rg_timer_status)
    public RadioGroup mTimerStatus;
    @BindView(R.id.tv_plug_remove_device)
    public TextView mRemoveTv;

    /**
     * True only when the arguments carried an action_item; the editing paths then never read
     * device.
     */
    public boolean editing;
    public ScenariosItem.ActionItem actionItem;
    public DeviceItem device;

    @Override
    public String getPageName() {
        return "set_device_action";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_action;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle extras = getArguments();

        if (extras != null) {
            device = extras.getParcelable("house_device");
            actionItem = extras.getParcelable("action_item");
            if (actionItem != null) {
                editing = true;
            }
        }
    }

    @Override
    public void initView() {
        if (editing) {
            mRemoveTv.setVisibility(View.VISIBLE);
            mRemoveTv.setOnClickListener(this::onRemoveClick);
            // powerState 1 checks the on button; any other value checks off.
            boolean openCloseStatus = actionItem.cfg.action.powerState == 1;
            mTimerStatus.check(openCloseStatus ? R.id.radio_timer_on : R.id.radio_timer_off);
        }
    }

    @Override
    public void initToolbar() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        if (editing) {
            setToolbarTitle(actionItem.cfg.name);
        } else {
            // A new action needs house_device in the arguments, since device supplies the title
            // here.
            setToolbarTitle(device.name);
        }
        rightButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the right button that initToolbar made visible for this page.
        rightButton.setVisibility(View.GONE);
    }

    private void onSaveClick(View v) {
        saveAction();
    }

    private void onRemoveClick(View view) {
        scenario.actions.remove(actionItem);
        navigator.goBack();
    }

    public final void saveAction() {
        // With no button checked the id is -1, which maps to 0 just like the off button.
        int state = mTimerStatus.getCheckedRadioButtonId() == R.id.radio_timer_on
                ? 1 : 0;
        if (editing) {
            // Editing changes the existing item in place; nothing is added to the list.
            actionItem.cfg.action.powerState = state;
        } else {
            DeviceItem device = this.device;
            ScenariosItem.ActionCfg cfg = new ScenariosItem.ActionCfg(device.name, null, device.id, 0);
            cfg.action = new ScenariosItem.Action();
            cfg.action.powerState = state;
            final ScenariosItem.ActionItem actionItem = new ScenariosItem.ActionItem(cfg);
            // Device action
            actionItem.actionId = 8;
            // Appended after all existing actions in the scenario.
            scenario.actions.add(actionItem);
        }
        navigator.goBack();
    }
}
