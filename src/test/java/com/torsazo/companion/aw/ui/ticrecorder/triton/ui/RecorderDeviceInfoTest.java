/*
 * Walks the recorder's device info screen from the hub. A bound pen is connected with known
 * battery, capacity and one recording, and the status, version, battery and used storage are
 * checked. StorageInfoActivity then deletes that recording on the pen, and the tutorial screen is
 * opened. Finally, unbinding is checked: the cloud binding goes, the pen gets command 11, the
 * screen finishes, the device manager forgets the binding and the BLE link is down. Each step
 * after a click polls with waitFor, because the pen's replies and the cloud calls arrive after the
 * click returns.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.aw.R;
import com.torsatec.penblesdk.entity.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.BleRecorderManager;
import app.core.TicRecorderDeviceManager;
import app.core.TicRecorderMainFragment;
import app.core.UserSession;
import stubs.devices.RecorderPen;

/**
 * The recorder's device info, opened from the hub: the connected pen's status, battery and storage
 * as the pen reports them, its settings screens, deleting a recording on the pen, and unbinding (the pen is let go, the cloud binding
 * removed and the device tab's recorder forgotten).
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderDeviceInfoTest extends RecordingsCloudTestBase {
    @Test
    public void deviceInfoShowsThePenAndUnbindsIt() throws Exception {
        // Only prefs are set here; the binding below ties serial SN901 to the same session id s-1,
        // and unbinding must remove that key.
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RecorderPen pen = new RecorderPen("C0:11:22:33:44:99", "TicNote", "SN901");
        // The battery of 64 is expected as "64%", and 400 of the 1000 bytes are used by the
        // recording, so the memory text is only checked to start with "400".
        pen.battery = 64;
        pen.totalBytes = 1000;
        pen.recordings.put(1700000000L, new byte[400]);
        cloud.bindings.put("SN901", "s-1");
        BleDevice bound = new BleDevice("TicNote", "C0:11:22:33:44:99", -50, 0, 0, "1.0.3", "SN901", 0, 5);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action.BIND_DEVICE").putExtra("params", bound));
        ShadowLooper.idleMainLooper();
        // Advertising after the bind broadcast has been handled lets the manager find and connect
        // the pen; waitFor polls until it does.
        pen.advertise();
        waitFor(() -> BleRecorderManager.getInstance().isConnected());

        TicRecorderMainActivity hub = Robolectric.buildActivity(TicRecorderMainActivity.class,
                new Intent().putExtra("params", bound)).setup().get();
        TicRecorderMainFragment fragment = (TicRecorderMainFragment)
                hub.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.getView().findViewById(R.id.iv_arrow).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), open.getComponent().getClassName());
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, open).setup().get();

        // The version "1.0.3" is the firmware string of the bound BleDevice, while battery and
        // memory are polled because they reach the screen only after the pen reports them.
        assertEquals(info.getString(R.string.triton_connected), ((TextView) info.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("1.0.3", ((TextView) info.findViewById(R.id.version_name)).getText().toString());
        waitFor(() -> "64%".equals(((TextView) info.findViewById(R.id.battery)).getText().toString()));
        waitFor(() -> ((TextView) info.findViewById(R.id.memory)).getText().toString().startsWith("400"));

        // Storage lists the pen's recordings; a selected one is deleted on the pen.
        info.findViewById(R.id.layout_storage_info).performClick();
        Intent storageIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(StorageInfoActivity.class.getName(), storageIntent.getComponent().getClassName());
        StorageInfoActivity storage = Robolectric.buildActivity(StorageInfoActivity.class, storageIntent).setup().get();
        RecyclerView files = storage.findViewById(R.id.list);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        // Rows exist only after a layout pass, so the list is laid out at 480x1600 before the
        // first row's checkbox is clicked.
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 480, 1600);
        files.getChildAt(0).findViewById(R.id.select).performClick();
        storage.findViewById(R.id.delete).performClick();
        // Deleting must empty the pen's recordings first, and the list must then drop to zero
        // rows.
        waitFor(() -> pen.recordings.isEmpty());
        waitFor(() -> files.getAdapter().getItemCount() == 0);
        info.findViewById(R.id.layout_device_tutorial).performClick();
        Intent tutorial = shadowOf(info).getNextStartedActivity();
        assertEquals(RecorderTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Building the tutorial screen checks only that it starts with the intent that device info
        // sent.
        Robolectric.buildActivity(RecorderTutorialActivity.class, tutorial).setup();

        // After unbind, the cloud binding must go and the pen must receive command 11; the screen
        // is already finishing by then, and the device manager's bound flag is polled because it
        // clears later.
        info.findViewById(R.id.unbind).performClick();
        waitFor(() -> !cloud.bindings.containsKey("SN901"));
        waitFor(() -> pen.commands.contains(11));
        assertTrue(info.isFinishing());
        waitFor(() -> !TicRecorderDeviceManager.getInstance().isDeviceBound());
        assertFalse(BleRecorderManager.getInstance().isConnected());
    }
}
