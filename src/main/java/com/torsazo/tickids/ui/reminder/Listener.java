package com.torsazo.tickids.ui.reminder;

/**
 * Asked by the reminder list's rows to reload the list after a row changed a reminder.
 */
public interface Listener {
    void onReload();
}
