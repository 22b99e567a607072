/*
 * Checks which tracking events the app emits by reading them back from the log. tracked() flushes
 * BufferedDispatcher and joins every message logged under its tag. setUp flushes and clears first,
 * so events from earlier tests cannot match. One test sends a boot broadcast. The other schedules
 * the daily job, prepares a connected phone and consent settings, then runs StatsDailyService with
 * hand-built JobParameters and waits for it to finish.
 */
package com.torsazo.companion.aw.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WatchStatsTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    BufferedDispatcher.getInstance().flush();
    ShadowLog.clear();
  }

  private static String tracked() {
    // Flushing pushes events still held in the buffer into the log before it is read.
    BufferedDispatcher.getInstance().flush();
    StringBuilder sb = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BufferedDispatcher")) {
      sb.append(item.msg).append('\n');
    }
    return sb.toString();
  }

  @Test
  public void bootLogsPowerOn() {
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(tracked().contains("\"power_on\""));
  }

  @Test
  public void dailyJobReportsAliveConnectionAndConsents() throws Exception {
    StatsDailyService.scheduleDailyJob(app);
    JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(101);
    // The daily job is expected under id 101 with a 12-hour period, i.e. 43,200,000 ms.
    assertEquals(TimeUnit.HOURS.toMillis(12), job.getIntervalMillis());

    PeerNode.install(app).connect(new NodeInfo("phone", "Phone", false));
    WearInfoPreferences.getInstance(app).setGdprRequired(true);
    WearInfoPreferences.getInstance(app).setDataEnabled("data_hrm", true);
    StatsDailyService service = Robolectric.buildService(StatsDailyService.class).create().get();
    service.onStartJob(jobParameters(101));
    // Polls at most 100 times with 50 ms sleeps, about 5 seconds, since the job may finish after
    // onStartJob returns; if it never finishes, the assertions run on whatever was logged by then.
    for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
      Thread.sleep(50);
    }
    String log = tracked();
    assertTrue(log, log.contains("\"alive\""));
    assertTrue(log, log.contains("\"device_connect_state\"") && log.contains("\"cloud\""));
    // (?s) lets .* span lines, while [^\n]* keeps gdpr_hrm and "on" on the same logged line, so
    // both must belong to one event.
    assertTrue(log, log.matches("(?s).*gdpr_hrm[^\\n]*\"on\".*"));
  }

  private static JobParameters jobParameters(int jobId) throws Exception {
    // Picks the constructor with the most parameters. It fills the first int parameter with the
    // job id, any later ints with 0 and booleans with false, and leaves every other parameter
    // null.
    Constructor<?> ctor = null;
    for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
      if (ctor == null || c.getParameterCount() > ctor.getParameterCount()) {
        ctor = c;
      }
    }
    Class<?>[] types = ctor.getParameterTypes();
    Object[] args = new Object[types.length];
    boolean idSet = false;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == int.class) {
        args[i] = idSet ? 0 : jobId;
        idSet = true;
      } else if (types[i] == boolean.class) {
        args[i] = false;
      }
    }
    // setAccessible allows the call even when the chosen constructor is not public.
    ctor.setAccessible(true);
    return (JobParameters) ctor.newInstance(args);
  }
}
