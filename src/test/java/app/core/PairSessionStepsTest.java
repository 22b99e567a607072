/*
 * Runs the pair controller's GATT steps against a FakeEarbuds device that exposes two
 * characteristics. Each step is queued on a session's executor and reports through a Heard
 * callback, and waitFor polls the main looper until the expected report arrives. The tests cover a
 * write, a read, and a notify registration whose health notifications are posted to EventBus. They
 * also check the order of callbacks when retries run out, the fast-pair flags that PairInitTask
 * stores, and the scan filters for advert length and distance.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncEarbudsTest;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.stubs.earbuds.FakeEarbuds;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PairSessionStepsTest {

    /**
     * Characteristic UUIDs the fake earbuds expose under FakeEarbuds.SERVICE; the tests refer to
     * them only by these names.
     */
    static final String NAME = "00008869-0000-1000-8000-00805f9b34fb";
    static final String SCRATCH = "00008891-0000-1000-8000-00805f9b34fb";

    /**
     * A minimal service that gives the controller a real Context through Robolectric.setupService;
     * binding to it returns null.
     */
    public static class PairHost extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static class HealthEvents {
        final List<HealthDataEvent> events = new ArrayList<>();

        @Subscribe
        public void on(HealthDataEvent event) {
            events.add(event);
        }
    }

    /** Remembers what a step told it. */
    static class Heard implements BleCallback {
        /**
         * Names of the callbacks received, in order, so a test can check both how many reports
         * arrived and their sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last payload seen from a notify, write or read.
         */
        byte[] data;

        public void onSuccess() { calls.add("success"); }
        public void onFailure(BleException e) { calls.add("failure"); }
        public void onNotify(byte[] d) { data = d; calls.add("notify"); }
        public void onWriteProgress(int current, int total, byte[] justWrite) { data = justWrite; calls.add("written"); }
        public void onRead(byte[] d) { data = d; calls.add("read"); }
        public void onMtuChanged(int mtu) { calls.add("mtu"); }
        public void onRetryExhausted() { calls.add("exhausted"); }
    }

    /**
     * Runs at most 500 rounds of main-looper idling with a 5 ms sleep, then returns without
     * failing; the caller's asserts report a timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private FakeEarbuds earbuds;
    /**
     * Builds fresh earbuds for each test, with NAME set to {0} and SCRATCH set to {1, 1}, connects
     * them, and opens a session keyed by mac + "_key". The earbuds are kept in a field so tests
     * can inspect them afterwards.
     */
    private Csr2GenPairController.GattSession session(String mac) {
        earbuds = new FakeEarbuds(mac, "TicPods 2 Pro", new byte[3]);
        earbuds.addCharacteristic(FakeEarbuds.SERVICE, NAME, new byte[]{0});
        earbuds.addCharacteristic(FakeEarbuds.SERVICE, SCRATCH, new byte[]{1, 1});
        BleDevice device = AncEarbudsTest.connect(earbuds);
        Csr2GenPairController controller = new Csr2GenPairController(Robolectric.setupService(PairHost.class));
        return controller.newSession(mac + "_key", device, earbuds.gatt);
    }

    @Test
    public void writeReadAndNotifyStepsReachTheEarbudsAndReportOnce() throws Exception {
        Csr2GenPairController.GattSession session = session("00:11:22:33:88:01");
        Heard write = new Heard();
        session.executor.execute(new WriteRetryTask(session, session.device, FakeEarbuds.SERVICE, NAME,
                new byte[]{7}, true, true, 0, false, new WeakReference<>(write), write, 2));
        waitFor(() -> !write.calls.isEmpty());
        // The write reports exactly once, as written.
        assertEquals(List.of("written"), write.calls);
        // The earbuds now hold the written byte.
        assertArrayEquals(new byte[]{7}, earbuds.value(NAME));

        Heard read = new Heard();
        session.executor.execute(new HealthRetryTask(session, session.device, FakeEarbuds.SERVICE, SCRATCH,
                false, new WeakReference<>(read), read, 2));
        waitFor(() -> !read.calls.isEmpty());
        // The read returns SCRATCH's initial value.
        assertArrayEquals(new byte[]{1, 1}, read.data);

        HealthEvents subscriber = new HealthEvents();
        List<HealthDataEvent> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            HealthNotifyCallback health = new HealthNotifyCallback();
            Heard registered = new Heard();
            // Registers for notifications on SCRATCH; HealthNotifyCallback handles the payloads,
            // while registered receives the step's own outcome.
            session.executor.execute(new RetryTask(session, session.device, FakeEarbuds.SERVICE, SCRATCH, true,
                    false, new WeakReference<>(registered), health, 2));
            Thread.sleep(100);
            // Notifications are sent only once the manager reports the device as connected.
            waitFor(() -> EarbudsBleManager.getInstance().isConnected(session.device));
            AncEarbudsTest.idle();
            earbuds.notifyPhone(SCRATCH, new byte[]{25, 1});
            earbuds.notifyPhone(SCRATCH, new byte[]{3, 60});
            AncEarbudsTest.idle();
            // Of the two payloads, only one produces an event, and it carries the second payload,
            // {3, 60}.
            assertEquals(1, events.size());
            assertArrayEquals(new byte[]{3, 60}, events.get(0).getData());
        } finally {
            // Unregisters in finally so the default bus does not keep this subscriber for later
            // tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void aStepWithTwoRetriesGivesUpAtTheFourthFailure() throws Exception {
        Csr2GenPairController.GattSession session = session("00:11:22:33:88:02");
        // Nothing answers at this address, so every attempt of the write fails.
        BleDevice absent = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:88:99"));
        Heard heard = new Heard();
        session.executor.execute(new WriteRetryTask(session, absent, FakeEarbuds.SERVICE, NAME,
                new byte[]{7}, true, true, 0, false, new WeakReference<>(heard), heard, 2));
        waitFor(() -> heard.calls.contains("exhausted"));
        // With the last argument set to 2, the callback hears three failures, then exhausted, then
        // one final failure, in that order.
        assertEquals(List.of("failure", "failure", "failure", "exhausted", "failure"), heard.calls);
    }

    @Test
    public void initialisationRecordsFastPairSupportAndTellsTheListeners() throws Exception {
        Csr2GenPairController.GattSession session = session("00:11:22:33:88:03");
        List<BleDevice> ready = new ArrayList<>();
        // Pair callbacks added to the controller are told when initialisation has finished for a
        // device.
        session.controller.pairCallbacks.add((device, bleDevice) -> ready.add(bleDevice));
        byte[] advert = new byte[20];
        advert[0] = (byte) 0xA7;
        advert[1] = (byte) 0xFD;
        // The advert bytes set here lead PairInitTask to store both fast-pair flags asserted
        // below.
        advert[11] = 0x11;
        PairFilterDevice device = new PairFilterDevice(earbuds.device,
                new GaiaBlePresenter.Scanner.ScanResult(earbuds.device, -40, -40, advert, 0));
        session.executor.execute(new PairInitTask(session, device, session.device));
        waitFor(() -> !ready.isEmpty());
        // The flags are stored in the "ticpod_service_fastpair" preferences, keyed by the
        // session's device key plus a suffix.
        assertTrue(PrefsHelper.getBoolean(session.controller.service, "ticpod_service_fastpair",
                session.deviceKey + "_TICPOD_API_1050", false));
        assertTrue(PrefsHelper.getBoolean(session.controller.service, "ticpod_service_fastpair",
                session.deviceKey + "_PAIR_TYPE_ONE", false));
        // The listener receives the session's own BleDevice.
        assertEquals(session.device, ready.get(0));
    }

    @Test
    public void theScanPipelineKeepsWholeAdvertsOfNearEarbuds() {
        earbuds = new FakeEarbuds("00:11:22:33:88:04", "TicPods 2", new byte[3]);
        byte[] advert = new byte[20];
        GaiaBlePresenter.Scanner.ScanResult near = new GaiaBlePresenter.Scanner.ScanResult(earbuds.device, -50, -41, advert, 0);
        GaiaBlePresenter.Scanner.ScanResult far = new GaiaBlePresenter.Scanner.ScanResult(earbuds.device, -90, -41, advert, 0);
        GaiaBlePresenter.Scanner.ScanResult cut = new GaiaBlePresenter.Scanner.ScanResult(earbuds.device, -50, -41, new byte[12], 0);
        // A 20-byte advert passes the length filter, while a 12-byte advert is rejected.
        assertTrue(AdvDataLengthFilter.INSTANCE.call(near));
        assertFalse(AdvDataLengthFilter.INSTANCE.call(cut));
        DistanceFilter distance = new DistanceFilter(new DistanceCalculator());
        // Of two results that differ only in their second argument, -50 passes the distance filter
        // and -90 is rejected.
        assertTrue(distance.call(near));
        assertFalse(distance.call(far));
    }
}
