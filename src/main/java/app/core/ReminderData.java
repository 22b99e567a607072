/*
 * JSON bean carrying events and reminders as plain strings, set through public fields or setters.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class ReminderData implements JsonBean {
    public String events;
    public String reminders;

    public void setEvents(String events) {
        this.events = events;
    }

    public void setReminders(String reminder) {
        this.reminders = reminder;
    }
}
