/*
 * Runs the band home, the other-settings screen with its firmware upgrade and serial-number QR
 * code, and the band module bootstrap against a Band object and a FirmwareServer created for each
 * test. Before each test a system property points settings at the server, and a device record for
 * MAC with name, model, firmware and battery is stored, so screens opened with that address find
 * it. Tests open screens with the address in the intent, trigger connects or clicks, and wait on
 * conditions through BandSettingsTest.await and settle. After each test the band leaves range, the
 * server stops and the property is cleared.
 */
package com.torsazo.soltavo.wristband.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;
import com.torsazo.soltavo.wristband.ui.settings.BandSettingsTest;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmListActivity;
import com.torsazo.soltavo.wristband.ui.settings.other.OtherActivity;
import com.torsazo.soltavo.wristband.ui.settings.other.SnQrCodeActivity;
import com.torsazo.soltavo.wristband.ui.settings.pref.PrefSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import java.nio.charset.StandardCharsets;

import app.core.BandModuleInitializer;
import app.core.BaseDeviceActivity;
import app.core.CalroviaClient;
import app.core.ConfirmAlertDialog;
import app.core.DeviceInfoEntity;
import app.core.LsUserInfo;
import app.core.StepEncourageSetting;
import app.core.UserSession;
import stubs.devices.Band;
import stubs.servers.FirmwareServer;

/**
 * The band home, its other-settings screen with the firmware upgrade, and the band module
 * bootstrap, against the band and firmware-server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BandHomeTest {
    private static final String MAC = "A0:B1:C2:D3:E4:F7";
    private Band band;
    private FirmwareServer server;

    @Before
    public void setUp() throws Exception {
        server = new FirmwareServer();
        // The server address goes in a system property under ServerSettings.KEY, so firmware
        // checks reach this server.
        System.setProperty(ServerSettings.KEY, server.address());
        // The band starts on firmware 1.0.3, the version the upgrade test moves past.
        band = new Band(MAC, "1.0.3");
        UserSession.setPiiAllowed(true);
        DeviceInfoEntity record = new DeviceInfoEntity();
        record.macAddress = MAC;
        record.deviceInfo = new LsDeviceInfo();
        record.deviceInfo.macAddress = MAC;
        record.deviceInfo.deviceName = "TicBand";
        // The name "TicBand" and model "TB1" are the ones the upgrade test publishes firmware for,
        // and the battery of 80 is what the home shows as "80%".
        record.deviceInfo.firmwareVersion = "T1.0.3";
        record.deviceInfo.modelNumber = "TB1";
        record.measureData = new PedometerData();
        record.measureData.batteryPercent = 80;
        // The record is inserted on a separate thread, and the join holds setUp until it is
        // stored.
        Thread insert = new Thread(() -> DeviceDataSourceImpl.getInstance().insertDeviceInfo(record));
        insert.start();
        insert.join();
    }

    @After
    public void tearDown() {
        // Leaving range, stopping the server and clearing the property keep one test's band and
        // server from reaching the next.
        band.leaveRange();
        server.stop();
        System.clearProperty(ServerSettings.KEY);
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // putMacAddress puts the address in the intent, which is how each screen here is told
        // which band to use.
        BaseDeviceActivity.putMacAddress(intent, MAC);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theHomeConnectsTheBandShowsItsBatteryAndOpensItsSettings() {
        // The Bluetooth adapter is switched on first; the home starts offline, and the tap on the
        // offline view starts the connect.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BandMainHealthActivity home = open(BandMainHealthActivity.class);
        assertEquals(View.VISIBLE, home.offlineView.getVisibility());

        home.offlineView.performClick();
        // Connecting finishes later, so the test waits until the online view appears, then settles
        // pending work before reading the battery.
        BandSettingsTest.await(() -> home.onlineView.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.status_health_mode), home.statusText.getText().toString());
        BandSettingsTest.settle();
        assertEquals("80%", ((TextView) home.findViewById(R.id.battery_text)).getText().toString());

        home.findViewById(R.id.pref_settings).performClick();
        // getNextStartedActivity takes started intents in order, so each click is checked against
        // the activity it launched.
        assertEquals(PrefSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.alarm_settings).performClick();
        assertEquals(AlarmListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.other_settings).performClick();
        assertEquals(OtherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectingTheBandSendsItTheAccountsBodyUnitAndStepGoal() {
        // A session token, an 8000-step goal and a profile go into session prefs, and height 180
        // and weight "75" into account prefs, before the band is connected.
        UserSession.prefs().edit().putString("key_session_id", "token").putInt("key_step_goal", 8000)
                .putString("key_user_profile", "{\"wwid\":\"w1\"}").apply();
        AccountPrefs.setHeight(180);
        AccountPrefs.setWeight("75");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        open(BandMainHealthActivity.class).offlineView.performClick();
        // The band keeps what it was sent under keys; the user info carries height and weight as
        // floats, the weight string read as 75.
        LsUserInfo sent = (LsUserInfo) band.get("userInfo");
        assertEquals(180f, sent.height, 0f);
        assertEquals(75f, sent.weight, 0.01f);
        assertEquals(8000, ((StepEncourageSetting) band.get("stepEncourage")).value);
        // The test locale is en-US, which counts in miles.
        assertEquals(LengthUnit.MILE, band.get("lengthUnit"));
    }

    @Test
    public void theHealthCardShowsItsRingAndHidesOnlyTheDetail() {
        BandMainHealthActivity home = open(BandMainHealthActivity.class);
        assertTrue(home.healthDetailView.progressView.isShown());
        // The progress ring is shown while the health_detail view stays hidden.
        assertFalse(home.findViewById(R.id.health_detail).isShown());
    }

    @Test
    public void tappingTheHealthCardOpensTheBandsHealthCenter() {
        BandMainHealthActivity home = open(BandMainHealthActivity.class);
        home.findViewById(R.id.band_health_detail).performClick();
        // Opening the health center passes the device id as an extra.
        assertTrue(shadowOf(home).getNextStartedActivity().hasExtra(BandHealthCenterActivity.EXTRA_DEVICE_ID));
    }

    @Test
    public void otherSettingsFindsAnUpdateAndUpgradesTheBand() {
        // The client connects to the band first, and the server publishes 1.0.5 for the same name
        // and model as the stored record, with the version string as payload bytes.
        CalroviaClient.getInstance().connect(MAC);
        server.publish("TicBand", "TB1", "1.0.5", "1.0.5".getBytes(StandardCharsets.UTF_8));
        OtherActivity other = open(OtherActivity.class);
        BandSettingsTest.settle();
        // Before any upgrade the screen shows the stored "T1.0.3".
        assertEquals("T1.0.3", ((TextView) other.findViewById(R.id.firmware_version)).getText().toString());

        other.findViewById(R.id.check_update_item).performClick();
        // Checking for updates finds 1.0.5 and asks for confirmation; submitting through the
        // dialog's listener starts the upgrade, and the test waits until the band reports 1.0.5.
        BandSettingsTest.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmAlertDialog);
        ((ConfirmAlertDialog) ShadowDialog.getLatestDialog()).listener.onSubmit();
        BandSettingsTest.await(() -> "1.0.5".equals(band.firmwareVersion));
    }

    @Test
    public void otherSettingsShowsTheSerialNumberAsAQrCodeThatCanBeSaved() throws Exception {
        OtherActivity other = open(OtherActivity.class);
        other.findViewById(R.id.sn_qr_code_item).performClick();
        Intent intent = shadowOf(other).getNextStartedActivity();
        assertEquals(SnQrCodeActivity.class.getName(), intent.getComponent().getClassName());

        SnQrCodeActivity qr = Robolectric.buildActivity(SnQrCodeActivity.class, intent).setup().get();
        BandSettingsTest.await(() -> qr.qrCodeBitmap != null);
        // The serial number is the MAC with its colons removed, shown after "SN: ".
        assertEquals("SN: A0B1C2D3E4F7", qr.macAddressText.getText().toString());
        Bitmap code = qr.qrCodeBitmap;
        // The bitmap's pixels are decoded with ZXing's QR reader, which must read back that same
        // serial number.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("A0B1C2D3E4F7", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // Saving writes a PNG named after the serial number into the app's external pictures
        // folder and shows the save-success toast.
        qr.findViewById(R.id.save_button).performClick();
        BandSettingsTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(qr.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ticband_sn_A0B1C2D3E4F7.png").length() > 0);
    }

    @Test
    public void theBandModuleStartsTheSdkWithItsStorageFolder() {
        // External storage is marked mounted before the module is first fetched; the client's
        // storage path then ends in the "ticband" folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BandModuleInitializer module = BandModuleInitializer.getInstance();
        assertTrue(CalroviaClient.getInstance().storagePath.endsWith("/ticband/"));
        // The config provider reports the session's region.
        assertEquals(UserSession.getRegion(), module.getConfigProvider().getRegion());
    }
}
