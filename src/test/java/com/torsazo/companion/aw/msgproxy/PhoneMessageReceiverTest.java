/*
 * Checks the watch service that answers phone messages on its receiver action. Each test installs
 * a peer node that plays the phone; the node sends paths and payloads and records replies by path.
 * Companion info from the phone is stored in the wear preferences, account and system helpers.
 * Battery requests are answered from the sticky battery broadcast, and wear info requests with a
 * JSON `WearInfo`. The receiver must be started with `startReceiver` before any message is sent.
 */
package com.torsazo.companion.aw.msgproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.gson.Gson;
import com.torsazo.wear.info.AccountInfoHelper;
import com.torsazo.wear.info.SystemInfoHelper;
import com.torsazo.wear.info.WearInfo;
import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.msgproxy.BaseMessageReceiver;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import com.torsazo.android.common.utils.SharedHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneMessageReceiverTest {
  private Application app;
  private PeerNode phone;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    phone = PeerNode.install(app);
  }

  private void startReceiver() {
    // Resolving the action confirms the manifest maps it to this receiver before the service is
    // built.
    Intent start = new Intent(BaseMessageReceiver.ACTION_RECEIVER).setPackage(app.getPackageName());
    assertEquals(PhoneMessageReceiver.class.getName(),
        app.getPackageManager().resolveService(start, 0).serviceInfo.name);
    // Runs `onCreate`, then `onStartCommand` with flags 0 and start id 1.
    Robolectric.buildService(PhoneMessageReceiver.class, start).create().startCommand(0, 1);
  }

  @Test
  public void storesPhoneInfoAndAnswersWearInfoAndBatteryRequests() {
    startReceiver();
    // A JSON payload with a device id, platform, wwid and unit; afterwards the watch considers the
    // phone signed in and the companion installed.
    phone.send("phone-1", "/companion/send_companion_info",
        "{\"deviceId\":\"p-42\",\"platform\":1,\"wwid\":\"w-7\",\"unit\":\"metric\"}".getBytes());
    assertEquals("p-42", WearInfoPreferences.getInstance(app).getPhoneDeviceId());
    assertTrue(AccountInfoHelper.getInstance(app).isLoggedIn());
    assertTrue(SystemInfoHelper.getInstance(app).isCompanionInstalled());

    // The battery reply is built from this sticky broadcast; level 85 of scale 100 is expected to
    // come back as the text "85".
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100));
    phone.send("phone-1", "/companion/sync_wear_battery", new byte[0]);
    // Replies go out on the same path they were asked on, addressed to the node that asked.
    PeerNode.Sent battery = phone.sentOn("/companion/sync_wear_battery").get(0);
    assertEquals("phone-1", battery.nodeId);
    assertEquals("85", battery.text());

    phone.connect(new NodeInfo("phone-1", "Phone", true));
    // Connection handling runs on the shared handler's looper, which has to be idled before wear
    // info is requested.
    shadowOf(SharedHandler.get().getLooper()).idle();
    phone.send("phone-1", "/companion/sync_wear_info", new byte[0]);
    WearInfo info = new Gson().fromJson(phone.sentOn("/companion/sync_wear_info").get(0).text(),
        WearInfo.class);
    assertNotNull(info.wearType);
    // The reply is parsed as `WearInfo`; the device id must be non-empty and the wear type
    // present.
    assertFalse(info.wearDeviceId.isEmpty());
  }
}
