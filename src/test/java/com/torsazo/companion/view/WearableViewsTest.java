/*
 * Tests two wearable cards that are built in code on a bare activity. The health card is fed daily
 * totals through the HealthDataManager singleton, and a tap is checked to open a profile dialog or
 * the health centre. The eSIM card is checked to call its manage listener only after it has been
 * marked set up.
 */
package com.torsazo.companion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.DailyStats;
import app.core.HealthDataManager;
import app.core.TimeUtil;
import app.core.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class WearableViewsTest {

    @Test
    public void healthRingsShowTodayAndOpenTheHealthCentreOnceTheProfileIsComplete() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WearableHealthProView view =
                new WearableHealthProView(host, Robolectric.buildAttributeSet().build());
        // Called directly because the view is built in code and not inflated, so its child views
        // are only set up here.
        view.onFinishInflate();
        DailyStats today = new DailyStats(TimeUtil.todayIndex());
        today.totalsByType.put(DataType.Step, 8000f);
        today.totalsByType.put(DataType.Active, 6f);
        SparseArray<DailyStats> data = new SparseArray<>();
        // The stats are keyed by today's index, the same index the DailyStats object was given.
        data.put(TimeUtil.todayIndex(), today);
        HealthDataManager.getInstance().updateData(data);
        // The card's text already reflects updateData, with no looper idle in between.
        assertEquals("8000", ((TextView) view.findViewById(ViewIds.tvStep)).getText().toString());
        assertEquals("6", ((TextView) view.findViewById(ViewIds.tvActive)).getText().toString());

        view.performClick();
        // While the account profile is incomplete, a tap shows a dialog and opens no screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AccountPrefs.setGender("male");
        AccountPrefs.setBirthday("1990-01-01");
        AccountPrefs.setHeight(180);
        AccountPrefs.setWeight("75");
        // With gender, birthday, height and weight set, the same tap now starts the health centre.
        view.performClick();
        Intent centre = shadowOf(host).getNextStartedActivity();
        assertEquals("com.torsazo.health.companion.HealthCenterActivity",
                centre.getComponent().getClassName());
        // Detaches the view from the shared manager at the end of the test.
        view.unregisterListener();
    }

    @Test
    public void esimCardBecomesTheManageButtonOnceMarkedSetUp() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WearableESimView view = new WearableESimView(host, Robolectric.buildAttributeSet().build());
        view.onFinishInflate();
        // A one-element array, so the lambda can count calls.
        int[] managed = {0};
        view.setManageEsimListener(v -> managed[0]++);
        view.performClick();
        // Before provisioning, tapping the card does not call the manage listener.
        assertEquals(0, managed[0]);

        view.findViewById(ViewIds.btnEsimProvisioned).performClick();
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.tvEsimStatus).getVisibility());
        view.performClick();
        // After the provisioned button is tapped, the status shows and a card tap calls the
        // listener exactly once.
        assertEquals(1, managed[0]);
    }
}
