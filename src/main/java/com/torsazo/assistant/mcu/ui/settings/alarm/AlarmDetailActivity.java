/*
 * Screen for creating or editing one alarm. onCreate reads an optional AlarmBean from the "params"
 * intent extra, and initViews copies its time and repeat days into the activity's fields and
 * builds a horizontal row of day check boxes. Tapping the time row opens a 24-hour
 * TimePickerDialog whose result updates hour, minute and alarmTimeMillis and redraws the time
 * text. The inner adapter writes each check-box change straight into the shared weekChecked array.
 * The Save menu action copies these fields into the bean, sends it in a local
 * "action.UPDATE_ALARM" broadcast and closes the screen.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.assistant.ui.base.BaseActivity;
import com.torsazo.companion.aw.R;

import java.util.Calendar;
import java.util.Date;

import app.core.BaseViewHolder;
import app.core.DateFormats;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * <pre>
 *     Description   : new/modify alarm clock.
 * </pre>
 */
public class AlarmDetailActivity extends BaseActivity {

    /**
     * 闹钟详情
     */
    public AlarmBean alarm;
    /**
     * 重复模式
     */
    public RepeatItemAdapter repeatAdapter;
    /**
     * 重复的日期
     */
    public boolean[] weekChecked;
    /**
     * "任务时间"（label）
     */
    @BindView(R.id.time_label)
    public TextView mTimeLabelTv;
    /**
     * 任务时间
     */
    @BindView(com.torsazo.log.R.id.time)
    public TextView mTimeTv;
    /**
     * Set only by setPickedTime from the picker's result; saveAlarm copies both into the bean.
     */
    public int hour;
    public int minute;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    public String[] weekNames;
    /**
     * Zero means no time has been chosen: saveAlarm refuses to save, and showTime shows the hint
     * instead of a time.
     */
    public long alarmTimeMillis;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_alarm_detail;
    }

    /**
     * Only hour, minute and second change, so the calendar keeps its date; for example, a calendar
     * at 09:41:37 today with 7 and 5 picked becomes 07:05:00 today.
     */
    private void setPickedTime(Calendar calendar, TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        hour = hourOfDay;
        this.minute = minute;
        updateAlarmTime(calendar);
    }


    /**
     * An alarm loaded from the intent is reused so its other fields survive; only a new alarm gets
     * a fresh bean. The local broadcast is the only way the result leaves this screen.
     */
    public final void saveAlarm() {
        if (alarmTimeMillis == 0) {
            Toast.makeText(this, R.string.alarm_tips_no_time, Toast.LENGTH_SHORT).show();
            return;
        }
        if (alarm == null) {
            alarm = new AlarmBean();
        }
        alarm.alarmTime = alarmTimeMillis;
        // When editing, this is the same array the bean arrived with, because initViews adopts it
        // and the adapter writes into it directly.
        alarm.weekChecked = weekChecked;
        alarm.hour = hour;
        alarm.minute = minute;
        Intent intent = new Intent("action.UPDATE_ALARM");
        intent.putExtra("params", alarm);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    public final void updateAlarmTime(Calendar calendar) {
        alarmTimeMillis = calendar.getTimeInMillis();
        showTime(alarmTimeMillis);
    }

    public final void showTimePicker(final Calendar calendar) {
        // The dialog opens at the calendar's hour and minute, and the callback writes the choice
        // back into that same calendar.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(
                this, com.torsazo.companion.R.style.DialogLight,
                (timePicker, hourOfDay, minute) ->
                        setPickedTime(calendar, timePicker, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Any value that is not positive, including the zero of an unset alarm, is shown as the hint
     * label with empty time text.
     */
    public final void showTime(long timeMillis) {
        if (timeMillis > 0) {
            mTimeLabelTv.setText(R.string.time);
            mTimeTv.setText(DateFormats.TIME_FORMAT.format(new Date(timeMillis)));
        } else {
            mTimeLabelTv.setText(R.string.alarm_time_hint);
            mTimeTv.setText("");
        }
    }

    /**
     * Must finish before the list binds rows, because onBindViewHolder indexes weekChecked by row
     * position.
     */
    public final void initViews() {
        if (alarm != null) {
            alarmTimeMillis = alarm.alarmTime;
            showTime(alarmTimeMillis);
            if (alarm.weekChecked != null) {
                weekChecked = alarm.weekChecked;
            }
        }
        // A new alarm, or a bean without repeat days, starts with all seven days unchecked.
        if (weekChecked == null) {
            weekChecked = new boolean[7];
        }
        weekNames = getResources().getStringArray(R.array.repeat_week);
        repeatAdapter = new RepeatItemAdapter(this, weekNames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the day check boxes out side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(repeatAdapter);
    }

    @OnClick(R.id.layout_time)
    public void onClick(View view) {
        if (view.getId() == R.id.layout_time) {
            // The picker opens at the current time for a new alarm, or at the alarm's saved time
            // once one exists.
            final Calendar nowCalendar = Calendar.getInstance();
            if (alarmTimeMillis > 0) {
                nowCalendar.setTimeInMillis(alarmTimeMillis);
            }
            showTimePicker(nowCalendar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // When there is no "params" extra, alarm stays null and the screen works as a new
            // alarm.
            alarm = getIntent().getParcelableExtra("params");
        }
        setTitle(R.string.alarm_detail_title);
        // Runs after the bean is read so initViews can copy its time and days.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.single_text, menu);
        MenuItem menuItem = menu.findItem(R.id.action);
        // The single menu entry is relabelled as the save action handled in onOptionsItemSelected.
        menuItem.setTitle(R.string.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action) {
            saveAlarm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getModule() {
        return "alarm";
    }

    @Override
    public String getPageName() {
        return "alarm_detail";
    }


    /**
     * 重复列表适配器
     */
    public class RepeatItemAdapter extends RecyclerView.Adapter<RepeatItemAdapter.ItemViewHolder> {
        /**
         * There is one row per item label, so items must not be longer than weekChecked.
         */
        public String[] items;
        public Context context;

        public RepeatItemAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RepeatItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new ItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_repeat_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RepeatItemAdapter.ItemViewHolder viewHolder, final int position) {
            viewHolder.mCheckBox.setText(items[position]);
            // Clearing the listener first matters for recycled holders: otherwise setChecked would
            // fire the previous row's listener and overwrite that day's flag.
            viewHolder.mCheckBox.setOnCheckedChangeListener(null);
            viewHolder.mCheckBox.setChecked(weekChecked[position]);
            // Capturing position is enough here because the row count never changes while the
            // screen is open.
            viewHolder.mCheckBox.setOnCheckedChangeListener(
                    (compoundButton, b) -> onDayChecked(position, compoundButton, b));
        }

        private void onDayChecked(int position, CompoundButton compoundButton, boolean checked) {
            // Only the shared array changes; nothing is saved until saveAlarm runs.
            weekChecked[position] = checked;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        public class ItemViewHolder extends BaseViewHolder {
            @BindView(R.id.check_box)
            public CheckBox mCheckBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
