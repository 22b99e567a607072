/*
 * Opens the health centre the way the app does: gotoHealthPage runs from a host activity, and the
 * intent it starts is replayed. setUp commits metric units and a full account profile to shared
 * preferences before each test. The tests seed steps and a workout through HealthDataStore and
 * SportRecords, or feature lists through preferences, and check rows, the detail intent and the
 * sensitivity warning dialog.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.WearableUiUtils;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.common.data.pojo.SportType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import app.core.DataSummary;
import app.core.HealthDataStore;
import app.core.R;
import app.core.SportRecords;
import app.core.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class HealthCenterTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the values are present before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("units", "metric").commit();
        context.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit().putString("key_sex", "0")
                .putString("key_birthday", "1990-01-01").putInt("key_height", 175).putString("key_weight", "70").commit();
    }

    private HealthCenterActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WearableUiUtils.gotoHealthPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checks that the helper targets this activity before the intent is used to build it.
        assertEquals(HealthCenterActivity.class.getName(), intent.getComponent().getClassName());
        HealthCenterActivity activity = Robolectric.buildActivity(HealthCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search from root that returns the first view with the id, and with the given
     * text unless text is null, or null if none matches. When text is given, a view with that id
     * must be a TextView or the cast fails.
     */
    private static View find(View root, int id, String text) {
        if (root.getId() == id && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void todayShowsStepsAndWorkoutThatOpensItsDetail() {
        // Midnight today, so the sample times below fall within today.
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        // 1234 steps between one and two minutes after midnight, expected as the step value.
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaStep, today + 60_000, today + 120_000, 1234));
        SportRecords.Workout run = new SportRecords.Workout();
        run.startTime = today + 60_000;
        // End minus start is 1_860_000 - 60_000 = 1_800_000 ms, which matches durationMs, 30
        // minutes.
        run.endTime = today + 1_860_000;
        run.summary.sportType = SportType.OutdoorRunning;
        run.summary.durationMs = 1_800_000;
        run.summary.distance = 5000;
        // save returns the id that the detail intent must carry as the string "sportId".
        long id = SportRecords.save(run);

        HealthCenterActivity activity = open();
        View page = activity.findViewById(R.id.view_pager);
        RecyclerView list = (RecyclerView) find(page, R.id.health_list, null);
        // A fixed 1080x4000 size lets the list bind rows, so find can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(find(list, R.id.step_value, "1234") != null);
        View workout = find(list, R.id.record_title, "Outdoor run");
        ((View) workout.getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(McuHealthSportDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(id), detail.getStringExtra("sportId"));
        assertEquals(SportType.OutdoorRunning, detail.getSerializableExtra("type"));
    }

    @Test
    public void warnsOnlyAboutFeaturesTheWatchHasAtHighSensitivityAlone() {
        context.getSharedPreferences("companion_setting", Context.MODE_PRIVATE).edit().putString("wear_model", "W1").commit();
        // W1 is in the high-sensitivity sets for noise and heart rate and in the low set for heart
        // rate only. Noise is high-only, so the result is {"Noise"}, while heart rate, which has a
        // low set entry too, is not flagged.
        context.getSharedPreferences("feature_config", Context.MODE_PRIVATE).edit()
                .putStringSet("high_sensitivity_noise", new HashSet<>(Arrays.asList("W1", "W2")))
                .putStringSet("high_sensitivity_heart_rate", new HashSet<>(Arrays.asList("W1")))
                .putStringSet("low_sensitivity_heart_rate", new HashSet<>(Arrays.asList("W1")))
                .commit();
        HealthCenterActivity activity = open();
        assertEquals(new HashSet<>(Arrays.asList("Noise")), activity.getUnsupportedFeatures());
        assertTrue(activity.dialog.isShowing());

        Intent band = new Intent(context, HealthCenterActivity.class).putExtra("source", "band");
        // Clears dialogs recorded so far before the second activity starts.
        ShadowDialog.reset();
        HealthCenterActivity fromBand = Robolectric.buildActivity(HealthCenterActivity.class, band).setup().get();
        // Opened with source "band", the centre creates no warning dialog.
        assertNull(fromBand.dialog);
    }
}
