/*
 * Checks that watch log messages delivered through PeerNode are written into LogManager's local
 * log file. Realtime log messages are also posted to a LogServer stub, in addition to being
 * written locally.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.stubs.LogServer;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private LogServer server;

  @Before
  public void setUp() throws Exception {
    server = new LogServer();
    // Points the log upload at the local stub for this test only.
    System.setProperty(ServerSettings.KEY, server.url());
  }

  @After
  public void tearDown() {
    System.clearProperty(ServerSettings.KEY);
    server.close();
  }

  @Test
  public void watchLogFilesAreKeptAndRealtimeLogsUploadedThenKept() throws Exception {
    PeerNode watch = PeerNode.install(app);
    // The relay App start makes (App.onCreate -> LogManager.init), for this Application.
    File log = new LogManager(app).logWriter.getFile();
    watch.send("watch", "/log/upload_log_file", "boot ok\nsteps 42".getBytes());
    watch.send("watch", "/log/upload_log_realtime", "hr 71".getBytes());
    // Waits for the realtime message to be posted to the stub.
    assertTrue(server.awaitPost(10));
    assertEquals("hr 71", server.realtime.get(0));
    List<String> lines = null;
    // The file is written asynchronously, so it is polled up to 100 times at 50 ms (about 5 s)
    // until it holds three lines.
    for (int i = 0; i < 100; i++) {
      lines = Files.readAllLines(log.toPath());
      if (lines.size() == 3) {
        break;
      }
      Thread.sleep(50);
    }
    // The two lines from the uploaded file come first, then the realtime line.
    assertEquals(java.util.Arrays.asList("boot ok", "steps 42", "hr 71"), lines);
  }
}
