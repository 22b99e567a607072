/*
 * Checks the iOS connection screen on the watch. setUp installs a peer node that plays the phone
 * and marks the paired phone as iOS. Pressing connect moves from the tips page to the connect page
 * and broadcasts a connect request. A connection from the phone ends the screen with `RESULT_OK`
 * and disables its component. A connect-failed broadcast shows the result page, and the screen
 * closes after a delay. With an Android phone, the screen finishes as soon as it opens.
 */
package com.torsazo.companion.aw.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.aw.R;
import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IosConnectActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private PeerNode phone;

  @Before
  public void setUp() {
    // The installed node is what the test uses to connect as the phone.
    phone = PeerNode.install(app);
    // The screen stays open only while the paired phone is iOS; the last test sets Android to
    // confirm this.
    WearInfoPreferences.getInstance(app).setPhonePlatform(WearInfoPreferences.PLATFORM_IOS);
  }

  @Test
  public void connectAsksTheBleServiceAndFinishesOnceThePhoneIsConnected() {
    IosConnectActivity screen = Robolectric.buildActivity(IosConnectActivity.class).setup().get();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.tips_page).getVisibility());
    screen.findViewById(R.id.connect_btn).performClick();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_page).getVisibility());
    // The connect request is the first broadcast the app sends after the button press.
    Intent asked = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("com.torsazo.wear.ble.ACTION_CONNECT", asked.getAction());

    // The node is marked as connected; its callback runs on the main looper, hence the idle that
    // follows.
    phone.connect(new NodeInfo("iphone", "iPhone", true));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertTrue(screen.isFinishing());
    // After a successful connection, the screen disables its own component, so it cannot be
    // launched again.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
        .getComponentEnabledSetting(new ComponentName(app, IosConnectActivity.class)));
  }

  @Test
  public void failedConnectShowsTheRetryPageThenCloses() {
    // With auto-connect set, the screen starts connecting by itself and no button press is needed.
    IosConnectActivity screen = Robolectric.buildActivity(IosConnectActivity.class,
        new Intent().putExtra("extra.auto_connect", true)).setup().get();
    app.sendBroadcast(new Intent("com.torsazo.wear.ble.ACTION_CONNECT_FAILED"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.result_page).getVisibility());
    // The screen is still open after the failure; it finishes only once 10 seconds of looper time
    // have passed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void closesAtOnceWhenNotPairedWithIos() {
    WearInfoPreferences.getInstance(app).setPhonePlatform(WearInfoPreferences.PLATFORM_ANDROID);
    assertTrue(Robolectric.buildActivity(IosConnectActivity.class).setup().get().isFinishing());
  }
}
