/*
 * Lets the user switch timed power on and off for one device, pick its boot and shutdown times,
 * and save the setting through SettingViewModel. onCreate fills the switch and both time texts
 * from the setting cached in SettingsClient and wires the rows to one WheelPickerDialog, which
 * initData builds. The picker works on 12-hour indexes for hour, minute and AM/PM, while the texts
 * hold 24-hour "HH:mm", so a row click turns text into indexes and each pick turns indexes back
 * into text. Picks and the save button both post message 0x111, whose handler calls
 * saveAutoBootSetting; onSaveResult then hides the loading view and shows a toast.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.torsazo.log.Properties;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.Analytics;
import app.core.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.ResStrings;
import app.core.SettingViewModel;
import app.core.SettingsClient;
import app.core.ViewModelProviderFactory;
import app.core.WheelPickerDialog;

public class TimingSwitchingMachineActivity extends BaseActivity {

    public View saveButton;
    public Switch autoBootSwitch;
    public View shutdownTimeRow;
    public View bootTimeRow;
    public TextView shutdownTimeText;
    public TextView bootTimeText;
    public Group shutdownTimeGroup;
    public Group bootTimeGroup;

    /**
     * One dialog serves both rows; editingShutdown records which row opened it, so applyPickedTime
     * knows where the pick belongs.
     */
    public WheelPickerDialog timePicker;
    /**
     * Value lists for the hour, minute and AM/PM wheels. The picked fields store indexes into
     * these lists, not values.
     */
    public List<String> hourItems;
    public List<String> minuteItems;
    public List<String> periodItems;

    /**
     * Wheel indexes of the shutdown time; -1 means not yet known, which makes onShutdownTimeClick
     * work them out from the displayed text.
     */
    public int pickedShutdownHour = -1;
    public int pickedShutdownMinute = -1;
    public int pickedShutdownPeriod = -1;

    /**
     * Created with the thread that builds the activity, so save messages are handled on the main
     * thread; every save goes through message 0x111.
     */
    public Handler handler = new Handler(msg -> handleSaveMessage(msg));

    /**
     * Wheel indexes of the boot time, with the same -1 rule as the shutdown indexes.
     */
    public int pickedBootHour = -1;
    public int pickedBootMinute = -1;
    public int pickedBootPeriod = -1;

    public boolean editingShutdown = false;

    public SettingViewModel viewModel;
    public SettingProto.SettingResp settingResp;

    public DeviceInfo deviceInfo;

    /**
     * Set by the save button; it decides which switch value handleSaveMessage sends and whether
     * onSaveResult flips the switch. A pick clears it, and so does every save result.
     */
    public boolean settingChanged = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.P;
    }

    /**
     * Builds the wheel lists: minutes 00 to 59 and hours 01 to 12, zero-padded below 10, plus the
     * two AM/PM markers that SimpleDateFormat uses for Locale.CHINA. Because of those markers,
     * "hh:mm aa" text built from these items can be parsed by convertTo24Hour.
     */
    public final void initData() {
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        periodItems = new ArrayList<>();
        periodItems.add("上午");
        periodItems.add("下午");
        // Padding is added by hand, so 5 becomes "05" and 12 stays "12"; the wheel values and the
        // lookups in the click handlers depend on this two-digit form.
        for (int i = 0; i < 60; i++) {
            String r;
            if (i >= 10) {
                r = MessageFormat.format("{0}", i);
            } else {
                r = MessageFormat.format("0{0}", i);
            }
            minuteItems.add(r);
        }
        for (int i = 1; i <= 12; i++) {
            String r;
            if (i >= 10) {
                r = MessageFormat.format("{0}", i);
            } else {
                r = MessageFormat.format("0{0}", i);
            }
            hourItems.add(r);
        }
        timePicker = new WheelPickerDialog(this);
        timePicker.setThirdItems(periodItems);
        timePicker.setFirstItems(hourItems);
        timePicker.setSecondItems(minuteItems);
        // The listener receives wheel indexes in first, second, third order (hour, minute,
        // period), not the displayed values.
        timePicker.setListener((first, second, third) -> applyPickedTime(first, second, third));
    }

    /**
     * Rebuilds "hh:mm aa" from the picked indexes and converts it to 24-hour text. It stores the
     * indexes and updates the row only if the conversion succeeds; otherwise the text and the
     * earlier indexes stay as they were. For example, indexes 2, 30 and 1 give "03:30 下午", which
     * is shown as 15:30.
     */
    private void applyPickedTime(int first, int second, int third) {
        // With the flag cleared, the save queued below sends the switch state exactly as it
        // stands.
        settingChanged = false;
        if (editingShutdown) {
            String time = String.format("%s:%s %s", hourItems.get(first), minuteItems.get(second), periodItems.get(third));
            String result = convertTo24Hour(time);
            if (TextUtils.isEmpty(result)) return;
            pickedShutdownPeriod = third;
            pickedShutdownHour = first;
            pickedShutdownMinute = second;
            shutdownTimeText.setText(result);
        } else {
            String time = String.format("%s:%s %s", hourItems.get(first), minuteItems.get(second), periodItems.get(third));
            String result = convertTo24Hour(time);
            if (TextUtils.isEmpty(result)) return;
            pickedBootPeriod = third;
            pickedBootHour = first;
            pickedBootMinute = second;
            bootTimeText.setText(result);
        }
        // Every successful pick is saved at once; there is no separate confirm step.
        handler.sendEmptyMessage(0x111);
    }

    /**
     * Parses 12-hour text that uses the Chinese AM/PM markers and reformats it as "HH:mm"; for
     * example "12:05 上午" gives "00:05". On a parse failure it returns an empty string, which
     * applyPickedTime treats as no change.
     */
    public final String convertTo24Hour(String time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            String dateTime = sdf.format(sdf1.parse(time));
            return dateTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.h7);
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        // The "params" DeviceInfo is dereferenced at once; its kidsId is the key both for the
        // cached setting and for every save.
        deviceInfo = getIntent().getParcelableExtra("params");
        settingResp = SettingsClient.getInstance().getSetting(deviceInfo.kidsId);
        Log.e("MachineActivity", String.valueOf(settingResp));
        viewModel = ViewModelProviderFactory.of(this).get(SettingViewModel.class);
        autoBootSwitch = findViewById(IdRes.R7);
        shutdownTimeRow = findViewById(IdRes.S7);
        bootTimeRow = findViewById(IdRes.H5);
        shutdownTimeText = findViewById(IdRes.P8);
        bootTimeText = findViewById(IdRes.O8);
        shutdownTimeText.setText(getString(ResStrings.P1));
        bootTimeText.setText(getString(ResStrings.O1));
        shutdownTimeGroup = findViewById(IdRes.D2);
        bootTimeGroup = findViewById(IdRes.z2);
        saveButton = findViewById(IdRes.D8);
        saveButton.setOnClickListener(view -> onSaveClick(view));
        autoBootSwitch.setOnCheckedChangeListener(this::onAutoBootToggled);
        // Without a cached auto-boot setting, the switch and both time groups keep their layout
        // state. When auto-boot is off, both time groups are hidden before the switch is set.
        if (settingResp != null && settingResp.getSetting().getAutoBootSetting() != null) {
            if (!settingResp.getSetting().getAutoBootSetting().getAutoBoot()) {
                bootTimeGroup.setVisibility(View.GONE);
                shutdownTimeGroup.setVisibility(View.GONE);
            }
            // The checked-change listener is already attached, so a state change here also runs
            // onAutoBootToggled, which sends an analytics event and sets the groups' visibility.
            autoBootSwitch.setChecked(settingResp.getSetting().getAutoBootSetting().getAutoBoot());
            String bootTimeRange = settingResp.getSetting().getAutoBootSetting().getBootTime();
            String shutdownTimeRange = settingResp.getSetting().getAutoBootSetting().getShutdownTime();
            // An empty stored time keeps the placeholder text that was set above.
            if (!TextUtils.isEmpty(bootTimeRange)) bootTimeText.setText(bootTimeRange);
            if (!TextUtils.isEmpty(shutdownTimeRange))
                shutdownTimeText.setText(shutdownTimeRange);
        }
        shutdownTimeRow.setOnClickListener(this::onShutdownTimeClick);
        bootTimeRow.setOnClickListener(this::onBootTimeClick);

        // Builds the wheel lists and the picker that both row click handlers use.
        initData();
        // Each save result reaches onSaveResult on the main thread while this activity is active.
        viewModel.getSaveResult().observe(this, pair -> onSaveResult(pair));
    }

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "version_history";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued 0x111 message, so no save starts after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Parses both displayed texts with the 12-hour Chinese-marker pattern and saves them as
        // "HH:mm" together with the switch state. Text that does not match the pattern throws
        // ParseException, which is logged, and nothing is saved.
        if (item.getItemId() == IdRes.i) {
            if (settingResp != null && deviceInfo != null) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
                try {
                    String shutdownTimeRange = shutdownTimeText.getText().toString();
                    String bootTimeRange = bootTimeText.getText().toString();
                    Date shutdownDate = sdf1.parse(shutdownTimeRange);
                    Date bootDate = sdf1.parse(bootTimeRange);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    viewModel.saveAutoBootSetting(settingResp, deviceInfo.kidsId, autoBootSwitch.isChecked(), sdf.format(shutdownDate), sdf.format(bootDate));
                    showLoading();
                } catch (ParseException e) {
                    Logger.e("TimingSwitching", "date fromat error %s", e);
                }
            }
        }
        return super.onOptionsItemSelected(item);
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

    /**
     * pair.first is the success flag and pair.second an optional message. After a save-button save
     * succeeds, the switch is inverted, matching the inverted value that handleSaveMessage sent.
     * On failure, the returned message is shown, or a default string if it is empty.
     */
    private void onSaveResult(Pair pair) {
        hideLoading();
        if ((Boolean) pair.first) {
            if (settingChanged) {
                autoBootSwitch.setChecked(!autoBootSwitch.isChecked());
            }
            Toast.makeText(this, getString(ResStrings.d6), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty((CharSequence) pair.second)) {
                Toast.makeText(this, getString(ResStrings.i7), Toast.LENGTH_SHORT).show();
            } else Toast.makeText(this, (CharSequence) pair.second, Toast.LENGTH_SHORT).show();
        }
        settingChanged = false;
    }

    /**
     * Sends the displayed times unchanged. The boolean is the switch state when settingChanged is
     * false (after a pick) and its inverse when it is true (after the save button); for example, a
     * checked switch with a button-triggered save sends false.
     */
    private boolean handleSaveMessage(Message msg) {
        if (msg.what == 0x111) {
            String shutdownTimeRange = shutdownTimeText.getText().toString();
            String bootTimeRange = bootTimeText.getText().toString();
            viewModel.saveAutoBootSetting(settingResp, deviceInfo.kidsId, !settingChanged == autoBootSwitch.isChecked(), shutdownTimeRange, bootTimeRange);
            showLoading();
        }
        return false;
    }

    /**
     * Taps are ignored while settingChanged is true, so a second tap cannot queue another save
     * before the result or a pick clears the flag.
     */
    private void onSaveClick(View view) {
        if(!settingChanged){
            settingChanged = true;
            handler.sendEmptyMessage(0x111);
        }
    }

    /**
     * Logs the new state as "yes" or "no" and shows or hides both time groups; it does not save on
     * its own.
     */
    private void onAutoBootToggled(CompoundButton buttonView, boolean isChecked) {
        Properties properties = new Properties();
        properties.putValue("value", isChecked ? "yes" : "no");
        Analytics.getInstance().trackEvent(getModule(), "timing_onoff_setting", getPageName(), properties);
        bootTimeGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        shutdownTimeGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }


    /**
     * If any shutdown index is unknown, all three are worked out from the "HH:mm" text. The text
     * is formatted as "hh:mm aa" in the Chinese locale, the period is taken from the marker, and
     * the marker is stripped before hour and minute are looked up in the lists. For example,
     * "15:30" becomes "03:30 下午", giving period 1, hour index 2 and minute index 30. If parsing
     * fails, the -1 values go to the picker unchanged.
     */
    private void onShutdownTimeClick(View view) {
        editingShutdown = true;
        if (pickedShutdownPeriod == -1 || pickedShutdownHour == -1 || pickedShutdownMinute == -1) {
            String shutdownTime = shutdownTimeText.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
            try {
                String time = sdf1.format(sdf.parse(shutdownTime));
                if (time.contains("上午")) {
                    pickedShutdownPeriod = 0;
                    time = time.replace(" 上午", "");
                } else {
                    pickedShutdownPeriod = 1;
                    time = time.replace(" 下午", "");
                }
                String[] times = time.split(":");
                pickedShutdownHour = hourItems.indexOf(times[0]);
                pickedShutdownMinute = minuteItems.indexOf(times[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Puts the wheels at the stored or just-derived indexes before the dialog is shown.
        timePicker.setThirdItem(pickedShutdownPeriod);
        timePicker.setFirstItem(pickedShutdownHour);
        timePicker.setSecondItem(pickedShutdownMinute);
        timePicker.show();
    }

    private void onBootTimeClick(View view) {
        editingShutdown = false;
        if (pickedBootPeriod == -1 || pickedBootHour == -1 || pickedBootMinute == -1) {
            // Only the part before the first "~" is used, so text such as "07:00~08:00" is read as
            // "07:00"; the shutdown handler does not split its text.
            String bootTime = bootTimeText.getText().toString().split("~")[0];
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.CHINA);
            try {
                String time = sdf1.format(sdf.parse(bootTime));
                if (time.contains("上午")) {
                    pickedBootPeriod = 0;
                    time = time.replace(" 上午", "");
                } else {
                    pickedBootPeriod = 1;
                    time = time.replace(" 下午", "");
                }
                String[] times = time.split(":");
                pickedBootHour = hourItems.indexOf(times[0]);
                pickedBootMinute = minuteItems.indexOf(times[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Puts the wheels at the stored or just-derived boot indexes before the dialog is shown.
        timePicker.setThirdItem(pickedBootPeriod);
        timePicker.setFirstItem(pickedBootHour);
        timePicker.setSecondItem(pickedBootMinute);
        timePicker.show();
    }
}
