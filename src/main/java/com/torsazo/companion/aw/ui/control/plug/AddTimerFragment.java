/*
 * Lets the user create or edit one timed power action for the current device. onAttach picks an
 * existing timer from the inherited timers list when a position argument is present. That switches
 * initView into edit mode, which preloads the pickers, radio group and day boxes from that timer.
 * saveTimer turns the 12-hour picker values and the checked days into a Schedule. It then sends an
 * add or edit request off the main thread and, on success, updates the timers list and goes back.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.network.model.Schedule;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;
import com.torsazo.companion.aw.widget.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.AddTimerResponse;
import rx.android.schedulers.AndroidSchedulers;
import app.core.SmartHomeApiClient;
import app.core.SmartHomeResponse;
import app.core.BaseDeviceFragment;
import app.core.ControlRequest;
import rx.Subscription;
import rx.schedulers.Schedulers;
import app.core.Logger;
import app.core.ScheduleUtils;
import app.core.ToastUtils;

/**
 * 添加定时任务页
 */
public class AddTimerFragment extends BaseDeviceFragment {
    private static final String TAG = "AddTimerFragment";

    /**
     * Bit for each weekday in the schedule period. The array is indexed in the same order as
     * dayCheckBoxes (Sunday first), so index i of both lists refers to the same day. Sunday uses
     * 0x40 while Monday to Saturday use 0x01 to 0x20; for example, Monday plus Friday gives 0x01 |
     * 0x10 = 0x11.
     */
    public static int[] dayMasks = new int[]{
            0x40, // WeekDay_SUN
            0x01, // WeekDay_MON
            0x02, // WeekDay_TUE
            0x04, // WeekDay_WED
            0x08, // WeekDay_THU
            0x10, // WeekDay_FRI
            0x20, // WeekDay_SAT
    };

    @BindView(R.id.hour_picker)
    public PickerView mHourPicker;
    @BindView(R.id.minute_picker)
    public PickerView mMinutePicker;
    @BindView(R.id.am_pm_picker)
    public PickerView mAmPmPicker;
    @BindView(R.id.bt_add_timer)
    public Button mAddTimerBt;
    @BindView(R.id.rg_timer_status)
    public RadioGroup mStatusRadioGroup;
    @BindView(R.id.check_box_sun)
    public CheckBox mSunCheckBox;
    @BindView(R.id.check_box_mon)
    public CheckBox mMonCheckBox;
    @BindView(R.id.check_box_tue)
    public CheckBox mTueCheckBox;
    @BindView(R.id.check_box_wen)
    public CheckBox mWenCheckBox;
    @BindView(R.id.check_box_thr)
    public CheckBox mThrCheckBox;
    @BindView(R.id.check_box_fri)
    public CheckBox mFriCheckBox;
    @BindView(R.id.check_box_sat)
    public CheckBox mCheckBoxSat;

    /**
     * Day boxes in dayMasks order. initView fills the list and saveTimer reads it, so saveTimer
     * relies on initView having run.
     */
    public List<CheckBox> dayCheckBoxes;

    /**
     * Timer being edited, taken from the timers list in onAttach; null means a new timer is being
     * added.
     */
    public TimerResponse.TimerInfo timerInfo;
    /**
     * Set only in initView when timerInfo exists; it makes saveTimer call editTimer rather than
     * addTimer.
     */
    public boolean isEdit;
    /**
     * Locale.US keeps the a field as AM or PM, so it matches the entries of the AM/PM picker.
     * Output looks like 03:07:PM, which initView splits on the colons.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:a", Locale.US);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_timer;
    }

    @Override
    public void initView() {
        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        List<String> amPms = new ArrayList<>();

        amPms.add("AM");
        amPms.add("PM");
        // One loop fills minutes 0 to 59 and hours 1 to 12. A minute's list index therefore equals
        // its value, while an hour's index is its value minus one.
        for (int i = 0; i < 60; i++) {
            minutes.add(String.valueOf(i));
            if (i > 0 && i < 13) {
                hours.add(String.valueOf(i));
            }
        }
        mHourPicker.setData(hours);
        mMinutePicker.setData(minutes);
        mAmPmPicker.setData(amPms);

        mAddTimerBt.setOnClickListener((view) -> onAddTimerClick(view));
        dayCheckBoxes = new ArrayList<>();
        dayCheckBoxes.add(mSunCheckBox);
        dayCheckBoxes.add(mMonCheckBox);
        dayCheckBoxes.add(mTueCheckBox);
        dayCheckBoxes.add(mWenCheckBox);
        dayCheckBoxes.add(mThrCheckBox);
        dayCheckBoxes.add(mFriCheckBox);
        dayCheckBoxes.add(mCheckBoxSat);

        if (timerInfo != null) {
            isEdit = true;
            // schedule.time counts minutes since midnight and is split here into a 12-hour clock.
            // Example: 810 gives hour 13, which becomes 1 PM, with minute 810 % 60 = 30. A time of
            // 30 gives hour 0, which becomes 12 AM.
            int hourVal = timerInfo.schedule.time / 60;
            String amPmVal = "AM";
            if (hourVal >= 12) {
                hourVal -= 12;
                amPmVal = "PM";
            }
            if (hourVal == 0) {
                hourVal = 12;
            }
            // Hours start at 1 in the picker, so hour 1 is index 0 and hour 12 is index 11.
            mHourPicker.setSelected(hourVal - 1);
            mMinutePicker.setSelected(String.valueOf(timerInfo.schedule.time % 60));
            mAmPmPicker.setSelected(amPmVal);

            mStatusRadioGroup.check(timerInfo.action.powerState == 1 ?
                    R.id.radio_timer_on : R.id.radio_timer_off);

            // Each checked box follows from one mask bit. With period 0x85 (the flag plus 0x01 and
            // 0x04), Monday and Wednesday are checked.
            int period = timerInfo.schedule.period;
            for (int i = 0; i < dayMasks.length; i++) {
                // period第8位(0x80)为0时，不勾选任何星期
                if ((period & 0x80) != 0x80) {
                    break;
                }
                int mask = dayMasks[i];
                if ((period & mask) == mask) {
                    dayCheckBoxes.get(i).setChecked(true);
                }
            }
        } else {
            // A new timer starts at the current local time. Example: 03:07:PM splits into 03, 07
            // and PM, which gives hour index 2, minute index 7 and PM.
            String time = timeFormat.format(System.currentTimeMillis());
            String[] strs = time.split(":");
            mHourPicker.setSelected(Integer.parseInt(strs[0]) - 1);
            mMinutePicker.setSelected(Integer.parseInt(strs[1]));
            mAmPmPicker.setSelected(strs[2]);
        }

    }

    private void onAddTimerClick(View view) {
        saveTimer();
    }

    /**
     * 保存定时任务，选中的星期按位合并为period，有选中时再加上0x80
     */
    public final void saveTimer() {
        DeviceItem deviceItem = getDeviceItem();
        ControlRequest controlInfo = new ControlRequest();
        controlInfo.id = deviceItem.id;
        controlInfo.action = new Action();

        // Any choice other than the on button, including no selection, sends powerState 0.
        if (mStatusRadioGroup.getCheckedRadioButtonId() == R.id.radio_timer_on) {
            controlInfo.action.powerState = 1;
        } else {
            controlInfo.action.powerState = 0;
        }

        controlInfo.schedule = new Schedule();
        try {
            int hour = Integer.parseInt(mHourPicker.getSelectedText());
            int minute = Integer.parseInt(mMinutePicker.getSelectedText());
            // Converts back to minutes since midnight: hour % 12 maps 12 to 0, then PM adds 720.
            // Example: 12 AM gives 0, 12 PM gives 720, and 1:30 PM gives 60 + 30 + 720 = 810, the
            // inverse of initView's split.
            controlInfo.schedule.time = (hour % 12) * 60 + minute;
            if (TextUtils.equals("PM", mAmPmPicker.getSelectedText())) {
                // 12hours * 60minutes
                controlInfo.schedule.time += 720;
            }
        } catch (NumberFormatException e) {
            // A parse failure is only logged; the request still goes out with whatever time the
            // new Schedule already held.
            Logger.error(TAG, "Edit Timer error : ", e);
        }

        int period = 0;
        controlInfo.schedule.period = 0;
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            if (dayCheckBoxes.get(i).isChecked()) {
                period |= dayMasks[i];
            }
        }
        controlInfo.schedule.period = period;
        // With no day checked, the 0x80 flag is left off and the period comes from
        // ScheduleUtils.computePeriod. That call receives the schedule with its time already set.
        if (period != 0) {
            controlInfo.schedule.period = controlInfo.schedule.period | 0x80;
        } else {
            controlInfo.schedule.period = ScheduleUtils.computePeriod(controlInfo.schedule);
        }
        // Every saved timer is sent enabled, whatever its previous state.
        controlInfo.schedule.enable = 1;

        if (isEdit) {
            TimerResponse.TimerInfo editInfo = new TimerResponse.TimerInfo();
            // editInfo shares the same Schedule and Action objects as controlInfo, so setting the
            // id here also sets it on controlInfo.schedule.
            editInfo.schedule = controlInfo.schedule;
            editInfo.action = controlInfo.action;
            editInfo.schedule.id = timerInfo.schedule.id;
            Logger.info(TAG, "Edit Timer editInfo : %s", editInfo);
            // The request runs on the io scheduler and its result is handled on the main thread.
            // The loading view appears on subscribe and is hidden on both success and error.
            Subscription disposable = SmartHomeApiClient.getInstance().editTimer(editInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> showLoading())
                    .doOnTerminate(() -> hideLoading())
                    .subscribe((response) -> handleEditResponse(controlInfo, response),
                            (error) -> handleEditError(error));
            // Kept in the inherited subscriptions collection together with the fragment's other
            // requests.
            subscriptions.add(disposable);
        } else {
            Logger.info(TAG, "Add Timer controlInfo : %s", controlInfo);
            Subscription disposable = SmartHomeApiClient.getInstance().addTimer(controlInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> showLoading())
                    .doOnTerminate(() -> hideLoading())
                    .subscribe((response) -> handleAddResponse(controlInfo, response),
                            (error) -> handleAddError(error));
            subscriptions.add(disposable);
        }
    }

    private void handleEditResponse(ControlRequest controlInfo, SmartHomeResponse response) {
        Logger.info(TAG, "Edit Timer response : %s", response);
        // errCode 0 is success. 1003 gets the offline warning and any other code gets the generic
        // failure toast; in both of those cases the page stays open.
        if (response.errCode == 0) {
            // Writes the sent values into the timer held in the timers list, so the list shows the
            // edit without a reload.
            timerInfo.schedule = controlInfo.schedule;
            timerInfo.action = controlInfo.action;
            activity.onBackPressed();
        } else if (response.errCode == 1003) {
            ToastUtils.show(getString(R.string.warning_offline));
        } else {
            ToastUtils.show(getString(R.string.warning_failure));
        }
    }

    private void handleEditError(Throwable error) {
        ToastUtils.show(getString(R.string.warning_failure));
        Logger.error(TAG, "Edit Timer error : ", error);
    }

    private void handleAddResponse(ControlRequest controlInfo, AddTimerResponse response) {
        Logger.info(TAG, "Add Timer response : %s", response);
        if (response.errCode == 0) {
            TimerResponse.TimerInfo editInfo = new TimerResponse.TimerInfo();
            editInfo.schedule = controlInfo.schedule;
            editInfo.action = controlInfo.action;
            // The id returned by the server goes into the shared schedule before the new entry is
            // appended to timers.
            editInfo.schedule.id = response.scheduleId;
            timers.add(editInfo);
            activity.onBackPressed();
        } else if (response.errCode == 1003) {
            ToastUtils.show(getString(R.string.warning_offline));
        } else {
            ToastUtils.show(getString(R.string.warning_failure));
        }
    }

    private void handleAddError(Throwable error) {
        ToastUtils.show(getString(R.string.warning_failure));
        Logger.debug(TAG, "Add Timer error : ", error);
    }

    @Override
    public String getPageName() {
        return "add_timer";
    }

    @Override
    public void initToolbar() {
        // Only the back icon and the title stay visible. The title icon, right icon and toolbar
        // save button are hidden, since this page saves through its own button.
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setToolbarTitle(R.string.add_timer);
        setToolbarTitleColor(getResources().getColor(R.color.black));

        setTitleIconVisible(false);
        setRightIconVisible(false);

        setSaveButton(false, null, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The stored position selects the timer and defaults to the first entry. initView
            // decides between add and edit mode from the timerInfo set here.
            int position = bundle.getInt("timer_info_position", 0);
            timerInfo = timers.get(position);
        }
    }
}
