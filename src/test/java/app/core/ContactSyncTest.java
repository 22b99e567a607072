package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.torsazo.companion.R;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void watchAsksForASyncAndLearnsThatContactsAreNotAllowed() throws Exception {
    PeerNode watch = PeerNode.install(app);
    watch.connect(new NodeInfo("watch-1", "Watch", true));
    shadowOf(app).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.
    watch.send("watch-1", "/contact_feature/action_sync_increment", new byte[0]);
    Intent contacts = shadowOf(app).getNextStartedService();
    Intent calls = shadowOf(app).getNextStartedService();
    assertEquals("com.torsazo.companion.contacts.action.SYNC_CONTACT", contacts.getAction());
    assertEquals("com.torsazo.companion.contacts.action.SYNC_CALL", calls.getAction());

    ContactSync service = Robolectric.buildService(ContactSync.class, contacts).create().get();
    // On a worker thread, as the IntentService runs it. The data-layer sync that follows cannot
    // run under Robolectric (no Play services; its failure result does not load), so it ends there.
    Thread worker = new Thread(() -> {
      try {
        service.onHandleIntent(contacts);
      } catch (Throwable dataLayerUnavailable) {
        // expected after the permission check
      }
    });
    worker.start();
    worker.join(15000);
    assertEquals("none", watch.sentOn("/contact/require_contact_permisson").get(0).text());
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    assertNotNull(shadowOf(nm).getNotification(service.getNotificationId()));
    assertEquals(app.getString(R.string.contact_sync_error), shadowOf(
        shadowOf(nm).getNotification(service.getNotificationId())).getContentTitle());
  }
}
