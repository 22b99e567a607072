package com.torsazo.assistant.mcu.ui.settings.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.assistant.mcu.ui.settings.SmartModeActivity;
import com.torsazo.assistant.mcu.ui.settings.other.OtherActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.NotDisturbActivity;
import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The lite watch's mode hub and its alarm screen (opened from "more functions").
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiteAlarmTest {

    @Test
    public void theModeHubOpensTheDoNotDisturbScreen() {
        SmartModeActivity hub = Robolectric.buildActivity(SmartModeActivity.class).setup().get();
        hub.findViewById(R.id.item_not_disturb).performClick();
        assertEquals(NotDisturbActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlarmIsSavedOnlyWithATimeAndThenBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        List<AlarmBean> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getParcelableExtra("params"));
            }
        }, new IntentFilter("action.UPDATE_ALARM"));

        OtherActivity more = Robolectric.buildActivity(OtherActivity.class).setup().get();
        more.findViewById(R.id.item_alarm).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, open).setup().get();

        shadowOf(detail).clickMenuItem(R.id.action);
        assertEquals(detail.getString(R.string.alarm_tips_no_time), ShadowToast.getTextOfLatestToast());
        assertTrue(updates.isEmpty());

        detail.findViewById(R.id.layout_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail).clickMenuItem(R.id.action);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals(6, updates.get(0).hour);
        assertEquals(45, updates.get(0).minute);
        assertFalse(updates.get(0).weekChecked[0]);
        assertTrue(detail.isFinishing());
    }
}
