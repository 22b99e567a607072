/*
 * Builds TicLiteNotificationService with Robolectric and posts notifications to it directly,
 * checking which of them become broadcasts: only those of apps switched on in WatchLiteSettings,
 * and only while app reminders are on. Each test sets the shared settings first, then creates the
 * service, then clears the broadcasts already recorded, so only those the posted notifications
 * cause are counted. A relayed message is a broadcast with a fixed action, a type extra and the
 * message text in CONTENT.
 */
package com.torsazo.assistant.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.WatchLiteSettings;

/**
 * The notification listener relays messages of the apps switched on for the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class TicLiteNotificationServiceTest {

    /**
     * Wraps a notification holding only a title and text in a StatusBarNotification for the given
     * package, with id 1, no tag and the current user; CharSequence parameters let styled text
     * through.
     */
    private static StatusBarNotification posted(String pkg, CharSequence title, CharSequence text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }


    @Test
    public void aMessageOfAnEnabledAppIsBroadcastForTheWatch() {
        WatchLiteSettings.instance.setAppRemindEnabled(true);
        WatchLiteSettings.instance.setAppNotificationEnabled("com.whatsapp", true);
        TicLiteNotificationService service = Robolectric.buildService(TicLiteNotificationService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents(); // App's start: the speech client's states

        // The first package has no per-app switch on, so it is dropped; only the second yields a
        // broadcast.
        service.onNotificationPosted(posted("com.twitter.android", "news", "not switched on"));
        service.onNotificationPosted(posted("com.whatsapp", "Ann", "lunch?"));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        Intent intent = broadcasts.get(0);
        assertEquals("com.torsazo.ticpod.service.ACTION_IN_COMING_CALL", intent.getAction());
        // The type extra is read with a default of 0, so a missing extra fails this check instead
        // of matching.
        assertEquals(7, intent.getIntExtra("IN_COMING_CALL_TYPE", 0));
        assertEquals("lunch?", intent.getStringExtra("CONTENT"));
    }

    @Test
    public void aMessageWithStyledTextIsRelayedWithItsText() {
        WatchLiteSettings.instance.setAppRemindEnabled(true);
        WatchLiteSettings.instance.setAppNotificationEnabled("com.whatsapp", true);
        TicLiteNotificationService service = Robolectric.buildService(TicLiteNotificationService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents(); // App's start: the speech client's states

        SpannableString text = new SpannableString("lunch?");
        // Bold covers the first five characters; CONTENT must still equal the plain string, so the
        // service relays the characters without their spans.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        service.onNotificationPosted(posted("com.whatsapp", "Ann", text));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("lunch?", broadcasts.get(0).getStringExtra("CONTENT"));
    }

    @Test
    public void nothingIsRelayedWhileAppRemindersAreOff() {
        // The app's own switch is on, but the master switch is not set by this test, and no
        // broadcast may follow.
        WatchLiteSettings.instance.setAppNotificationEnabled("com.whatsapp", true);
        TicLiteNotificationService service = Robolectric.buildService(TicLiteNotificationService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents(); // App's start: the speech client's states
        service.onNotificationPosted(posted("com.whatsapp", "Ann", "lunch?"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
