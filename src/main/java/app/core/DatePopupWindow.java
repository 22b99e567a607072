package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import com.torsazo.tickids.ui.calendarview.Calendar;

/**
 * Picks the day the sport screen shows: a calendar in a popup, or the day before/after the one
 * shown. Days after today cannot be picked. The listener hears the day, whether it is the
 * earliest day (hasNext; there is none) and whether it is the latest, today (hasLast).
 */
public class DatePopupWindow extends PopupWindow {
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean hasNext, boolean hasLast);
    }

    public OnDateSelectedListener listener;
    public Calendar today;
    public Calendar selected;
    public final CalendarView calendarView;

    public DatePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_sport_date, null),
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        calendarView = getContentView().findViewById(R.id.sport_calendar);
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener((view, year, month, day) -> {
            selectDate(new Calendar(year, month + 1, day));
            dismiss();
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setToday(Calendar today) {
        this.today = today;
        if (selected == null) {
            selected = today;
        }
    }

    public Calendar getSelectedDate() {
        return selected;
    }

    public void selectDate(Calendar calendar) {
        if (today != null && calendar.getTimeOfDayStart() > today.getTimeOfDayStart()) {
            calendar = today;
        }
        selected = calendar;
        calendarView.setDate(calendar.getTimeOfDayStart(), false, true);
        if (listener != null) {
            boolean last = today != null && calendar.equals(today);
            listener.onDateSelected(calendar, false, last);
        }
    }

    public void showPreviousDay() {
        selectDate(selected.plusDays(-1));
    }

    public void showNextDay() {
        selectDate(selected.plusDays(1));
    }
}
