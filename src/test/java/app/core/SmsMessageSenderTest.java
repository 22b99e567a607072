/*
 * Checks SmsMessageSender against Robolectric's SmsManager shadow, with ShadowSmsService also
 * installed. With 7 as the last constructor argument the text reaches its destination unchanged.
 * With 0, sendMessage returns false and nothing is sent.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import com.torsazo.stubs.ShadowSmsService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSmsService.class)
public class SmsMessageSenderTest {
  private final Application app = RuntimeEnvironment.getApplication();



  @Test
  public void sendsEachPartToEachDestination() {
    SmsMessageSender sender = new SmsMessageSender(app, new String[]{"+1555"}, "See you at 8", 7);
    sender.sendMessage();
    // The shadow keeps only the last text sent; this short message makes a single send.
    ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    assertEquals("+1555", sent.getDestinationAddress());
    assertEquals("See you at 8", sent.getText());
  }

  @Test
  public void refusesWithoutAThread() {
    // Taking the last params before the call and comparing by identity afterwards shows no new
    // send, even if an earlier test left a message there.
    Object before = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    assertFalse(new SmsMessageSender(app, new String[]{"+1555"}, "x", 0).sendMessage());
    assertSame(before, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
  }
}
