package app.core;

import static org.junit.Assert.assertTrue;

import com.torsazo.log.Properties;
import com.torsazo.log.dispatch.BufferedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

  @Test
  public void productEventsCarryProductPhoneAndSignedInUser() {
    UserProfile profile = new UserProfile();
    profile.accountId = "acc-9";
    profile.wwid = "ww-9";
    ProductTracker.instance = null;
    ProductTracker tracker = ProductTracker.getInstance(RuntimeEnvironment.getApplication());
    tracker.updateUser(profile);
    BufferedDispatcher.getInstance().flush();
    ShadowLog.clear();
    tracker.track(new Properties().putValue("name", "card_open"));
    BufferedDispatcher.getInstance().flush();
    String line = ShadowLog.getLogsForTag("BufferedDispatcher").get(0).msg;
    assertTrue(line, line.contains("\"card_open\"") && line.contains("\"Ticapps\"")
        && line.contains("\"acc-9\"") && line.contains("\"ww-9\"") && line.contains("\"Android\"")
        && line.contains("\"phone\""));
  }
}
