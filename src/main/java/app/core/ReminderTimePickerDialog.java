package app.core;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * The time picker of a reminder, for the day already picked (calendar).
 */
public class ReminderTimePickerDialog extends TimePickerDialog {
    public Calendar calendar;

    public ReminderTimePickerDialog(Context context, int theme, OnTimeSetListener listener,
                                    int hourOfDay, int minute, boolean is24HourView) {
        super(context, theme, listener, hourOfDay, minute, is24HourView);
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
