package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.SexType;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.devices.Band;
import stubs.devices.DfuBand;
import stubs.servers.FirmwareServer;

/**
 * The band's firmware upgrade against the firmware server stand-in, the user-profile push and the
 * night-mode command against the band stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
    private static final String MAC = "A0:B1:C2:D3:E4:F6";
    private Band band;
    private FirmwareServer server;

    @Before
    public void setUp() throws Exception {
        server = new FirmwareServer();
        System.setProperty(ServerSettings.KEY, server.address());
        band = new Band(MAC, "1.0.3");
        CalroviaClient.getInstance().connect(MAC);
        BoundBands.setCurrentDevice(MAC);
        LsDeviceInfo info = new LsDeviceInfo();
        info.macAddress = MAC;
        info.firmwareVersion = "T1.0.3";
        info.modelNumber = "TB1";
        info.broadcastID = "B1";
        Thread insert = new Thread(() -> DeviceDataSourceImpl.getInstance().insertOrUpdateInfo(info));
        insert.start();
        insert.join();
    }

    @After
    public void tearDown() {
        band.leaveRange();
        server.stop();
        System.clearProperty(ServerSettings.KEY);
    }

    private static FirmwareUpgradeViewModel presenter() {
        return new FirmwareUpgradeViewModel(ApiManager.getApiService(), () -> "CN");
    }

    @Test
    public void aNewerFirmwareIsFoundDownloadedAndSentToTheBand() {
        server.publish("TicBand", "TB1", "1.0.5", "1.0.5".getBytes(StandardCharsets.UTF_8));
        FirmwareUpgradeViewModel presenter = presenter();
        LatestVersionResponse latest = presenter.queryDeviceUpgrade(MAC).toBlocking().first();
        assertEquals("1.0.5", latest.version);
        assertTrue(presenter.hasNewVersion("T1.0.3"));

        List<DeviceUpgradeStatus> statuses = new ArrayList<>();
        boolean done = presenter.upgrade(MAC, latest.url, new FileCallback() {
            @Override
            public void onStatusChanged(String address, DeviceUpgradeStatus status, int code) {
                statuses.add(status);
            }
        }).toBlocking().first();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done);
        assertEquals("1.0.5", band.firmwareVersion);
        assertEquals(DeviceUpgradeStatus.UPGRADE_SUCCESS, statuses.get(statuses.size() - 1));
        assertTrue(presenter.isFirmwareDownloaded(latest.url));
    }

    /** Puts a band upgraded over its GATT link in range, publishes this image and runs the upgrade. */
    private List<DeviceUpgradeStatus> upgradeOverGatt(DfuBand dfu, byte[] image, List<Integer> progress) {
        band.leaveRange();
        band = dfu;
        CalroviaClient.attach(MAC, dfu);
        CalroviaClient.getInstance().connect(MAC);
        server.publish("TicBand", "TB1", "1.0.6", image);
        FirmwareUpgradeViewModel presenter = presenter();
        LatestVersionResponse latest = presenter.queryDeviceUpgrade(MAC).toBlocking().first();
        List<DeviceUpgradeStatus> statuses = new ArrayList<>();
        assertTrue(presenter.upgrade(MAC, latest.url, new FileCallback() {
            @Override
            public void onStatusChanged(String address, DeviceUpgradeStatus status, int code) {
                statuses.add(status);
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        }).toBlocking().first());
        shadowOf(Looper.getMainLooper()).idle();
        return statuses;
    }

    @Test
    public void aBandInItsApplicationIsSwitchedToItsBootLoaderAndUpgradedPacketByPacket() {
        DfuBand dfu = new DfuBand(MAC, "1.0.3", false);
        List<Integer> progress = new ArrayList<>();
        List<DeviceUpgradeStatus> statuses = upgradeOverGatt(dfu,
                String.format("%-250s", "1.0.6").getBytes(StandardCharsets.UTF_8), progress);
        assertEquals("1.0.6", dfu.firmwareVersion);
        assertEquals(13, dfu.packetsReceived);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals(DeviceUpgradeStatus.UPGRADE_SUCCESS, statuses.get(statuses.size() - 1));
    }

    @Test
    public void aBandOfUnknownProtocolIsLeftAndTheUpgradeFails() {
        DfuBand dfu = new DfuBand(MAC, "1.0.3", true);
        dfu.noKnownService = true;
        List<DeviceUpgradeStatus> statuses = upgradeOverGatt(dfu, "1.0.6".getBytes(StandardCharsets.UTF_8), new ArrayList<>());
        assertEquals("1.0.3", dfu.firmwareVersion);
        assertEquals(0, dfu.packetsReceived);
        assertEquals(DeviceUpgradeStatus.UPGRADE_FAILURE, statuses.get(statuses.size() - 1));
    }

    @Test
    public void anUpToDateBandGetsNoUpgrade() {
        server.publish("TicBand", "TB1", "1.0.3", new byte[]{1});
        FirmwareUpgradeViewModel presenter = presenter();
        LatestVersionResponse latest = presenter.queryDeviceUpgrade(MAC).toBlocking().first();
        assertEquals("", latest.url);
        assertFalse(presenter.hasNewVersion("T1.0.3"));
    }

    @Test
    public void theSignedInProfileAndUnitArePushedToTheCurrentBand() {
        UserSession.prefs().edit().putString("key_session_id", "token")
                .putString("key_user_profile", "{\"wwid\":\"w1\",\"sex\":1,\"birthday\":\"1990.5.1\"}").apply();
        CalroviaClient client = CalroviaClient.getInstance();
        UserDataSync.updateUserInfo(client, null);
        UserDataSync.updateUnit(RuntimeEnvironment.getApplication(), client);
        LsUserInfo pushed = (LsUserInfo) band.get("userInfo");
        assertEquals(SexType.FEMALE, pushed.sex);
        assertEquals(MAC, pushed.macAddress);
        // The test locale is en-US, which counts in miles.
        assertEquals(LengthUnit.MILE, band.get("lengthUnit"));
    }

    @Test
    public void theAgePushedToTheBandCountsOnlyABirthdayAlreadyReached() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        UserSession.prefs().edit().putString("key_session_id", "token")
                .putString("key_user_profile", "{\"wwid\":\"w1\",\"birthday\":\"" + birthday.get(Calendar.YEAR) + "."
                        + (birthday.get(Calendar.MONTH) + 1) + "." + birthday.get(Calendar.DAY_OF_MONTH) + "\"}").apply();
        UserDataSync.updateUserInfo(CalroviaClient.getInstance(), null);
        assertEquals(29, ((LsUserInfo) band.get("userInfo")).age);
    }

    @Test
    public void theNightModeCommandFailsWhenTheBandRefuses() {
        band.rejecting = true;
        DeviceInfoEntity target = new DeviceInfoEntity();
        target.macAddress = MAC;
        assertFalse(new NightModeCommand(CalroviaClient.getInstance(), null, "night_mode").execute(target));
        assertNull(band.get("nightMode"));
        band.rejecting = false;
        assertTrue(new NightModeCommand(CalroviaClient.getInstance(), null, "night_mode").execute(target));
    }
}
