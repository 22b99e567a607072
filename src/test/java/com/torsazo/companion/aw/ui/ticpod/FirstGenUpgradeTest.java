/*
 * Robolectric tests that run the first-generation earbuds firmware upgrade end to end. A
 * FileServer serves a zip holding one firmware image, and the settings screen is walked through
 * the prepare and guide screens to the OtaFragment. An UpgradeModeEarbuds stub advertises and
 * records the image bytes and writes it receives. One test lets the transfer finish and compares
 * the received image with the file, one reports a low battery and expects nothing sent, and one
 * serves half a zip and expects the failure dialog; each waits by stepping the main looper clock
 * alongside real time.
 */
package com.torsazo.companion.aw.ui.ticpod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;
import com.torsazo.stubs.earbuds.UpgradeModeEarbuds;
import com.torsazo.stubs.server.FileServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.OtaFragment;

@RunWith(RobolectricTestRunner.class)
public class FirstGenUpgradeTest {

    /**
     * Made by update or directly in a test; tearDown closes it only when one exists, then idles
     * the main looper so leftover posted work runs before the next test.
     */
    private FileServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps content in a zip with a single named entry; closing the stream in try-with-resources
     * writes the archive's central directory, without which the bytes would not read back as a
     * complete zip.
     */
    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
        }
        return bytes.toByteArray();
    }

    /**
     * Steps at most 3000 times at 10 ms each, about 30 seconds of test clock, and returns early
     * once done holds; on timeout it returns quietly and the asserts after it report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The upgrade thread's delayed packets run on the test clock, which moves 10 ms a step and
        // no faster than real time, so a slow run doesn't fire the 5 s resend timeouts early.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Opens the upgrade page the way the settings screen does and returns its fragment. */
    private OtaFragment openUpgrade(CheckUpdateResponse update) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and enables the GPS provider before any screen is
        // built, since Android ties BLE scanning to location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        TicpodSettingsActivity settings = Robolectric.buildActivity(TicpodSettingsActivity.class,
                new Intent().putExtra("param", update)).setup().get();
        // Passing the update as "param" makes the settings screen show its dot; tapping update
        // starts PrepareOTAActivity for a result.
        assertEquals(View.VISIBLE, settings.mDot.getVisibility());
        settings.mUpdate.performClick();
        Intent prepare = shadowOf(settings).getNextStartedActivityForResult().intent;

        PrepareOTAActivity prepareScreen = Robolectric.buildActivity(PrepareOTAActivity.class, prepare).setup().get();
        // Starting asks for confirmation in an AlertDialog; its positive button, then an idle,
        // make the prepare screen start the guide for a result.
        prepareScreen.findViewById(R.id.start_ota).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(prepareScreen).getNextStartedActivityForResult().intent;

        OTAGuideActivity guideScreen = Robolectric.buildActivity(OTAGuideActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide's action button is pressed twice, idling after each, to reach the page that
        // holds the OtaFragment in content_view.
        guideScreen.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guideScreen.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (OtaFragment) guideScreen.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    /**
     * Starts a new FileServer, serves the zipped image at one path and puts the returned URL,
     * number "12" and version "1.2" into the update.
     */
    private CheckUpdateResponse update(byte[] firmware) throws IOException {
        server = new FileServer();
        CheckUpdateResponse update = new CheckUpdateResponse();
        update.number = "12";
        update.version = "1.2";
        // The single entry is named for the right earbud, and the first test shows its bytes are
        // what the earbuds receive.
        update.url = server.put("/ticpod/firmware.zip", zip("fw/ticpod_Right.bin", firmware));
        return update;
    }

    @Test
    public void theRightEarbudGetsTheDownloadedImageGroupByGroupUntilItConfirms() throws Exception {
        // 3000 random bytes from seed 7, so every run sends the same image.
        byte[] firmware = new byte[3000];
        new Random(7).nextBytes(firmware);
        UpgradeModeEarbuds earbuds = new UpgradeModeEarbuds("00:11:22:33:77:01");
        earbuds.earbuds.advertise();

        OtaFragment upgrade = openUpgrade(update(firmware));
        // Progress reaching 100 marks the end of the transfer; the stub must then report finished
        // with no naks.
        waitFor(() -> upgrade.mProgressBar.getProgress() == 100);

        assertTrue(earbuds.finished);
        assertEquals(0, earbuds.naks);
        // The earbuds end up with all but the last 4 bytes of the file: for 3000 bytes, the first
        // 2996.
        assertArrayEquals(Arrays.copyOf(firmware, firmware.length - 4), earbuds.image.toByteArray());
        assertEquals("100%", upgrade.mProgressText.getText().toString());
    }

    @Test
    public void earbudsWithALowBatteryAreNotUpgraded() throws Exception {
        UpgradeModeEarbuds earbuds = new UpgradeModeEarbuds("00:11:22:33:77:02");
        // The stub reports a battery level of 20, which the upgrade is expected to refuse.
        earbuds.battery = 20;
        earbuds.earbuds.advertise();

        OtaFragment upgrade = openUpgrade(update(new byte[500]));
        // The refusal shows a platform AlertDialog, which is what the wait watches for.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);

        assertEquals(0, earbuds.image.size());
        // The last write the earbuds received must start with 0x8e, while no image bytes arrive
        // and progress stays at 0.
        byte[] last = (byte[]) earbuds.earbuds.writes.get(earbuds.earbuds.writes.size() - 1)[1];
        assertEquals((byte) 0x8e, last[0]);
        assertEquals(0, upgrade.mProgressBar.getProgress());
        // The refusal reaches the app's analytics through the tracking service.
        com.torsazo.log.dispatch.BufferedDispatcher.getInstance().flush();
        // Flushing makes the dispatcher log its buffered events under its own tag, where the test
        // looks for one line holding both strings.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("BufferedDispatcher").stream()
                .anyMatch(l -> l.msg.contains("failure_Electricity") && l.msg.contains("update_ota")));
    }

    @Test
    public void aDownloadCutShortEndsInTheFailureDialog() throws Exception {
        // No package from an earlier upgrade on the phone.
        app.core.FileUtils.delete(new java.io.File(app.core.FileUtils.OTA_DIRECTORY));
        UpgradeModeEarbuds earbuds = new UpgradeModeEarbuds("00:11:22:33:77:03");
        earbuds.earbuds.advertise();
        byte[] firmware = new byte[3000];
        new Random(7).nextBytes(firmware);
        byte[] zip = zip("fw/ticpod_Right.bin", firmware);
        server = new FileServer();
        CheckUpdateResponse update = new CheckUpdateResponse();
        update.number = "12";
        update.version = "1.2";
        // Only the first half of the zip is served, so the download yields a truncated archive;
        // with no older package left on disk by the delete above, no image is sent and the dialog
        // shows the ota_failed_content text.
        update.url = server.put("/ticpod/firmware.zip", Arrays.copyOf(zip, zip.length / 2));

        openUpgrade(update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);

        assertEquals(0, earbuds.image.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.torsazo.android.pal.R.string.ota_failed_content),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
