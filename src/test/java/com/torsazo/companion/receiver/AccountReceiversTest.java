/*
 * Calls two broadcast receivers directly with the application context and reads results from
 * Robolectric's records of started activities and posted notifications. The alarm test shows the
 * rating prompt between two alarms, so the second alarm finds it already shown; the delete test
 * posts two notifications so it can check that only the one named by id is cancelled.
 */
package com.torsazo.companion.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.torsazo.companion.base.NotificationReceiver;
import com.torsazo.companion.ui.ScoringDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmShowsTheRatingPromptOncePerInterval() {
        // Each getNextStartedActivity call consumes its record, so the later null means the second
        // alarm started nothing new.
        new AlarmReceiver().onReceive(app, new Intent());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(ScoringDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // Runs the prompt activity before the second alarm, so that alarm sees a prompt already
        // shown in this interval.
        org.robolectric.Robolectric.buildActivity(ScoringDialogActivity.class, prompt).setup();

        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deleteActionCancelsTheNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A channel is created because the notifications are built with channel id "c", shared by
        // both.
        manager.createNotificationChannel(new NotificationChannel("c", "c",
                NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(5, new Notification.Builder(app, "c").setContentTitle("t")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
        manager.notify(6, new Notification.Builder(app, "c").setContentTitle("t")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());

        // Ids 5 and 6 differ so the check shows the delete targets EXTRA_ID alone, leaving 6
        // posted.
        new NotificationReceiver().onReceive(app, new Intent()
                .putExtra(NotificationReceiver.EXTRA_ACTION, NotificationReceiver.ACTION_DELETE)
                .putExtra(NotificationReceiver.EXTRA_ID, 5));
        assertNull(shadowOf(manager).getNotification(5));
        assertTrue(shadowOf(manager).getNotification(6) != null);
    }
}
