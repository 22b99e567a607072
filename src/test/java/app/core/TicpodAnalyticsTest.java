/*
 * Checks that a click event built through CompanionTracker, once flushed, is logged with the
 * button name, both earbud addresses, the model name and "Android". Flushing and clearing
 * ShadowLog first drops events left by earlier tests, so the first BufferedDispatcher line is this
 * event.
 */
package app.core;

import static org.junit.Assert.assertTrue;

import com.torsazo.log.dispatch.BufferedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TicpodAnalyticsTest {

    @Test
    public void earbudsEventsCarryTheEarbudsAddressesAndThePhone() {
        BufferedDispatcher.getInstance().flush();
        ShadowLog.clear();
        CompanionTracker.getInstance()
                .newBuilder("ticpods", "key-1", "device-7", "place", "acc-3", "TicPods 2", "1B",
                        "AA:BB:CC:DD:EE:31", "AA:BB:CC:DD:EE:32")
                .click().page("settings").button("hotword").track();
        // Flushing writes the buffered event to the log under the tag BufferedDispatcher.
        BufferedDispatcher.getInstance().flush();
        String line = ShadowLog.getLogsForTag("BufferedDispatcher").get(0).msg;
        assertTrue(line, line.contains("\"hotword\"") && line.contains("AA:BB:CC:DD:EE:31")
                && line.contains("AA:BB:CC:DD:EE:32") && line.contains("\"TicPods 2\"")
                && line.contains("\"Android\""));
    }
}
