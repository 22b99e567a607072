/*
 * Checks that RxWear, re-created for this test, keeps a node query open until its one-second
 * timeout passes and then fails it with IllegalStateException when no wearable service answers.
 */
package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class RxWearTest {

  @Test
  public void withoutTheWearServiceANodeQueryFailsAtItsTimeout() {
    // Clearing the instance makes init build a new one for this application.
    RxWear.instance = null;
    RxWear.init(RuntimeEnvironment.getApplication());
    TestSubscriber<Object> nodes = new TestSubscriber<>();
    RxWear.WearNodeClient.getNodes(1L, TimeUnit.SECONDS).subscribe(nodes);
    nodes.assertNoTerminalEvent();
    // Moving the main looper two seconds ahead passes the one-second timeout.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    nodes.assertError(IllegalStateException.class);
  }
}
