package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class AssistantSessionTest {

    private final List<String> heard = new ArrayList<>();
    private final DataStream stream = new DataStream(new LinkedBlockingQueue<>());
    private boolean accept;

    private final AssistantListenerApi.SessionListener listener = new AssistantListenerApi.SessionListener() {
        @Override public void onStart() { heard.add("start"); }
        @Override public void onReject() { heard.add("reject"); }
        @Override public void onStreamEnded() { heard.add("ended"); }
        @Override public void onStateChanged(int state, int previous) { heard.add(previous + ">" + state); }
    };

    private final AssistantSession session = new AssistantSession(listener, stream, new AssistantSession.SessionCallback() {
        @Override public byte getDeviceType() { return 3; }
        @Override public void onFeature(int event, byte[] data) { heard.add("feature " + event); }
        @Override public void onSessionStarted(int source, int trigger) { heard.add("started " + source + "/" + trigger); }
        @Override public boolean shouldStartSession(int trigger) { return accept; }
    });

    private List<String> drain() {
        List<String> out = new ArrayList<>(heard);
        heard.clear();
        return out;
    }

    @Test
    public void sessionGoesFromInitThroughStartAndStreamToItsEnd() {
        session.init();
        assertEquals(Arrays.asList("0>1", "1>6"), drain());

        assertTrue(session.startSession(0, 1));
        assertEquals(Arrays.asList("reject"), drain());

        accept = true;
        assertTrue(session.startSession(0, 1));
        assertEquals(Arrays.asList("started 0/1", "6>7", "7>3", "start"), drain());
        session.sendData(new byte[] {1, 2});
        assertArrayEquals(new byte[] {1, 2}, stream.queue.poll());

        session.endDataStream(2);
        assertEquals(Arrays.asList("3>10", "ended"), drain());
        assertTrue(session.startSession(0, 1));
        drain();
        session.cancelSession();
        assertEquals(Arrays.asList("3>8", "8>6"), drain());
        session.sendData(new byte[] {3});
        assertTrue(stream.queue.isEmpty());

        session.close();
        assertEquals(Arrays.asList("6>0"), drain());
        assertArrayEquals(new byte[] {1, 3, 3}, session.getHostInfo());
    }

    @Test
    public void requestsOutOfTurnAreRefusedOrIgnored() {
        accept = true;
        assertFalse(session.startSession(0, 1));
        session.cancelSession();
        session.endDataStream(2);
        assertTrue(drain().isEmpty());

        session.init();
        session.startSession(0, 1);
        drain();
        // the earbuds ending their own stream are not told back
        session.endDataStream(0);
        assertEquals(Arrays.asList("3>10"), drain());
        session.close();
        assertEquals(Arrays.asList("10>9", "9>0"), drain());
        assertEquals(0, session.getState());
    }
}
