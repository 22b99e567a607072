/*
 * Runs a second-generation earbuds firmware upgrade from start to finish under Robolectric. A
 * local file server serves a 300-byte image, and its URL and MD5 go into an update response that
 * opens the settings screen. The screen's OTA tile launches the upgrade screen, which then links
 * to simulated earbuds through the pairing service and a bound GATT service. Rx IO work runs
 * inline, while computation-scheduler work waits on a TestScheduler, so the two wait helpers must
 * step both that scheduler and the main looper as background threads catch up. The test ends by
 * checking that both earbuds installed the image and that the version was written to a file named
 * after the classic address.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;
import com.torsazo.stubs.earbuds.SecondGenEarbuds;
import com.torsazo.stubs.server.FileServer;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.FileHashing;
import app.core.FileUtils;
import app.core.GaiaBlePresenter;
import app.core.UpgradeNavigator;
import rx.plugins.RxJavaHooks;
import rx.observers.TestSubscriber;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SecondGenOtaTest {

    /**
     * The same address identifies the simulated earbud, the Bluetooth device and the saved version
     * file "AA:BB:CC:DD:EE:02_OTA".
     */
    private static final String CLASSIC = "AA:BB:CC:DD:EE:02";
    /**
     * Virtual clock for computation-scheduler work after setUp; it moves only when waitFor
     * advances it, so delays on that scheduler do not pass with wall time.
     */
    private final TestScheduler timer = new TestScheduler();
    /**
     * Held in a field so tearDown can destroy it; it stays null if the test fails before the
     * service is built.
     */
    private ServiceController<PairService> pairService;

    @Before
    public void setUp() {
        // IO-scheduled work runs on the calling thread, so it finishes inside the looper step that
        // started it.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> timer);
    }

    @After
    public void tearDown() {
        if (pairService != null) {
            // The service is destroyed while the hooks are still installed, before the schedulers
            // go back to normal.
            pairService.destroy();
        }
        // Resetting restores the real schedulers for later tests, and the idle that follows runs
        // main-looper tasks posted during teardown.
        RxJavaHooks.reset();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (the clock in small steps) until the condition holds, waiting for the app's threads. */
    static void waitReal(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 200 ms of looper time plus a 20 ms real sleep: about 60 s of
        // looper time and 6 s of real waiting before the assertion below fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper (and the Rx timers) until the condition holds, waiting for the app's threads. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each moving the Rx clock and the looper one second and sleeping 25
        // ms, which gives 400 simulated seconds and about 10 real seconds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            timer.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void settingsOpenTheUpgradeWhichSendsTheImageToBothEarbuds() throws Exception {
        byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) {
            // Byte i holds the low eight bits of i * 7; byte 40, for example, is 280 - 256 = 24.
            image[i] = (byte) (i * 7);
        }
        try (FileServer files = new FileServer()) {
            CheckUpdateResponse update = new CheckUpdateResponse();
            update.number = "1B";
            // put returns the URL the app will download the image from.
            update.url = files.put("/firmware/ticpods2.bin", image);
            // The hex MD5 of exactly these bytes, so the download is checked against the image
            // being served.
            update.md5 = FileHashing.toHex(MessageDigest.getInstance("MD5").digest(image));

            // Dual-mode earbuds: the GAIA link and the advertisement are on the classic address.
            SecondGenEarbuds earbuds = new SecondGenEarbuds(CLASSIC, "TicPods 2", CLASSIC, 90, 85, 60, 0, true)
                    .withSecondEarbud("AA:BB:CC:DD:EE:03", "AA:BB:CC:DD:EE:04");
            // Advertising lets the app's scan find the earbuds.
            earbuds.earbuds.advertise();
            BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CLASSIC);
            shadowOf(classic).setName("TicPods 2");

            // Extras: "params" is the device, "type" is 0 and "hint_text" carries the update
            // response.
            ActivityController<ConfigActivity> settingsScreen = Robolectric.buildActivity(ConfigActivity.class, new Intent()
                    .putExtra("params", classic).putExtra("type", 0).putExtra("hint_text", update)).setup();
            ConfigActivity settings = settingsScreen.get();
            idle();
            settings.findViewById(R.id.fl_ota).performClick();
            // The started intent is kept and later used to launch the upgrade screen with the same
            // extras.
            Intent open = shadowOf(settings).getNextStartedActivity();
            assertEquals(Ticpod2OtaActivity.class.getName(), open.getComponent().getClassName());
            // The settings screen is closed before the upgrade screen starts.
            settingsScreen.pause().stop().destroy();
            idle();

            // The pairing service owns the GAIA link and the earbuds scan.
            Application app = RuntimeEnvironment.getApplication();
            GaiaGattBleService.DefaultGattBleService gaia =
                    Robolectric.buildService(GaiaGattBleService.DefaultGattBleService.class).create().get();
            // Any bindService call for this component now receives the binder of the service built
            // above.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, GaiaGattBleService.DefaultGattBleService.class), gaia.onBind(new Intent()));
            // The pairing service is created after that registration, so its binding reaches the
            // GATT service.
            pairService = Robolectric.buildService(PairService.class).create();
            idle();

            Ticpod2OtaActivity ota = Robolectric.buildActivity(Ticpod2OtaActivity.class, open).setup().get();
            // Connecting happens on the app's threads, so this waits with looper time and real
            // sleeps and without advancing the Rx clock.
            waitReal(() -> GaiaBlePresenter.getInstance().getLink().isConnected() && ota.pairDevice != null);
            // 90 is the first battery value given to SecondGenEarbuds, read back through
            // pairDevice.power1.
            assertEquals(90, ota.pairDevice.power1);

            // The transfer depends on computation-scheduler timers, so waitFor is used here.
            waitFor(() -> earbuds.installed.size() == 2);
            assertTrue(earbuds.installed(image));
            waitFor(() -> ota.findPresenter(UpgradeNavigator.class) != null);
            // The version number "1B" from the update response must be stored once the upgrade
            // finishes.
            assertEquals("1B", FileUtils.readString(ota, CLASSIC + "_OTA"));
        }
    }
}
