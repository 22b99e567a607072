/*
 * Robolectric tests that drive the home screen's routine card, the routine list and the routine
 * editor against a stubbed smart-home cloud, then check what reached the cloud's stored scenarios.
 * Each test seeds a plug and a one-action scenario into the stub, loads the fixture and builds
 * activities from the intents the screens record. The computation scheduler is swapped for a
 * TestScheduler, so delayed work runs only when the test moves time by hand. SmartHomeFixture.idle
 * is called after the interactions that start cloud work, so that work settles before the asserts.
 */
package com.torsazo.companion.aw.ui.routine;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.companion.aw.ui.main.DeviceTabFragment;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.routine.add.AddRoutineActivity;
import com.torsazo.companion.aw.ui.routine.add.RoutineDelayFragment;
import com.torsazo.companion.aw.ui.routine.add.RoutineSettingsFragment;
import com.torsazo.stubs.SmartHomeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.RoutineManager;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutineCardFragmentTest {
    /**
     * Stub returned by the fixture; tests seed scenarios into it, read back what the app saved
     * under the same key, and set its down flag to make calls fail.
     */
    private SmartHomeCloud cloud;
    /**
     * Returned for every computation scheduler through RxJavaHooks, so delayed computation work
     * runs only when a test advances it, as the first test does by two seconds.
     */
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        cloud = SmartHomeFixture.setUp();
        // Installed before any activity is built, so any computation work those activities
        // schedule lands on the test clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> timer);
    }

    @After
    public void tearDown() {
        SmartHomeFixture.tearDown();
    }

    /**
     * Builds the "Evening" scenario with a single action that sets power_state 1 on the given lamp
     * id with zero delay, stores it under "scene-a" and returns it; the tests later read the
     * cloud's entry under that key to see what a save wrote.
     */
    private JsonObject evening(int lampId) {
        JsonObject scenario = JsonParser.parseString("{\"scenario_id\":\"scene-a\",\"scenario_meta\":{\"name\":\"Evening\"},"
                + "\"actions\":[{\"action_id\":8,\"cfg\":{\"name\":\"Lamp\",\"id\":" + lampId
                + ",\"delay\":0,\"action\":{\"power_state\":1}}}]}").getAsJsonObject();
        cloud.scenarios.put("scene-a", scenario);
        return scenario;
    }

    /**
     * Forces a 480 by 800 measure and layout pass, because a RecyclerView creates its view holders
     * during layout; without it findViewHolderForAdapterPosition returns null and the clicks that
     * follow throw.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void routineCardRunsARoutineAndOpensTheListThatOpensTheEditor() {
        // The plug and scenario are seeded before SmartHomeFixture.load and before the home screen
        // is built, so the card can show the routine on its first pass.
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        evening(lamp.get("id").getAsInt());
        SmartHomeFixture.load();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Moves the test clock two seconds so delayed computation work from the home screen runs
        // before the card is looked up by its "routine" tag.
        timer.advanceTimeBy(2, TimeUnit.SECONDS);
        SmartHomeFixture.idle();
        DeviceTabFragment tab = (DeviceTabFragment) home.fragments[0];
        RoutineCardFragment card = (RoutineCardFragment) tab.getChildFragmentManager().findFragmentByTag("routine");
        assertNotNull(card);
        layout(card.mRecyclerView);

        // Clicking the first row runs the routine; the stub lamp's own state object is read
        // afterwards, so power_state 1 shows the action reached the cloud, and the toast confirms
        // it to the user.
        card.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        SmartHomeFixture.idle();
        assertEquals(1, lamp.getAsJsonObject("state").get("power_state").getAsInt());
        assertEquals("Executing routine", ShadowToast.getTextOfLatestToast());

        // The group header starts the routine list; Robolectric only records the intent, so the
        // list activity is built from it by hand and laid out before clicking.
        card.mRoutineGroup.performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(RoutineListActivity.class.getName(), list.getComponent().getClassName());
        RoutineListActivity routines = Robolectric.buildActivity(RoutineListActivity.class, list).setup().get();
        layout(routines.mRecyclerView);
        // The row at position 1 is clicked, and the assertions show it carries the "scene-a"
        // routine, handed to the editor as the "routine_device" parcelable.
        routines.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(routines).getNextStartedActivity();
        assertEquals(AddRoutineActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("scene-a", editor.<com.torsazo.companion.aw.network.model.ScenariosItem>getParcelableExtra("routine_device").scenarioId);
    }

    /** Opens the editor on the stored "Evening" routine, which switches a kitchen lamp. */
    private AddRoutineActivity openEveningEditor() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        evening(lamp.get("id").getAsInt());
        SmartHomeFixture.load();
        // The editor gets the first routine the manager loaded, which these tests expect to be the
        // seeded "Evening" scenario.
        Intent intent = new Intent().putExtra("routine_device", RoutineManager.getInstance().getRoutines().get(0));
        AddRoutineActivity editor = Robolectric.buildActivity(AddRoutineActivity.class, intent).setup().get();
        SmartHomeFixture.idle();
        return editor;
    }

    @Test
    public void editorAddsADelayAndSavesTheRoutineOnBack() {
        AddRoutineActivity editor = openEveningEditor();
        RoutineSettingsFragment settings = (RoutineSettingsFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(RoutineSettingsFragment.class.getSimpleName());
        assertEquals("Evening", settings.mNameEt.getText().toString());

        // The delay button adds RoutineDelayFragment, found afterwards by its simple class name
        // used as the fragment tag.
        settings.mDelayFab.performClick();
        SmartHomeFixture.idle();
        RoutineDelayFragment delay = (RoutineDelayFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(RoutineDelayFragment.class.getSimpleName());
        // One minute and thirty seconds; the saved action must hold 1 × 60 + 30 = 90 seconds as
        // its delay.
        delay.mMinutePicker.setSelected(1);
        delay.mSecondPicker.setSelected(30);
        editor.mSaveTv.performClick();
        SmartHomeFixture.idle();

        // Back is what saves: afterwards the cloud scenario holds two actions, the lamp one and
        // the new delay at index 1, the manager's copy also has two, and the editor is finishing.
        editor.onBackPressed();
        SmartHomeFixture.idle();
        JsonArray actions = cloud.scenarios.get("scene-a").getAsJsonArray("actions");
        assertEquals(2, actions.size());
        assertEquals(90, actions.get(1).getAsJsonObject().getAsJsonObject("cfg").get("delay").getAsInt());
        assertEquals(2, RoutineManager.getInstance().getRoutines().get(0).actions.size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSaveThatFailsKeepsTheEditorOpenAndSaysSo() {
        AddRoutineActivity editor = openEveningEditor();

        // With the stub down the save on back fails, so the editor stays open and only shows the
        // failure toast.
        cloud.down = true;
        editor.onBackPressed();
        SmartHomeFixture.idle();
        assertFalse(editor.isFinishing());
        assertEquals("Failed, please try again", ShadowToast.getTextOfLatestToast());
    }
}
