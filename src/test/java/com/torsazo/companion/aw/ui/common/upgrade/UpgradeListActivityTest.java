/*
 * Checks the firmware upgrade list and the update-all flow against the SmartHomeCloud stub that
 * SmartHomeFixture sets up before each test and tears down after. Two plugs are loaded, and only
 * one of them matches the model the stub has newer firmware for. The list must show a section
 * header and both rows. Update-all must open UpgradeActivity and send a single upgrade request.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.stubs.SmartHomeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeListActivityTest {
    private SmartHomeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = SmartHomeFixture.setUp();
    }

    @After
    public void tearDown() {
        SmartHomeFixture.tearDown();
    }

    @Test
    public void upgradeListMarksNewFirmwareByTypeAndUpdatesAll() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        JsonObject fan = cloud.addPlug("Fan", "Bedroom", "");
        // Giving the fan another model leaves it without a newer firmware entry, so only the lamp
        // should be offered an upgrade. The test relies on the lamp's default model being plug-1.
        fan.addProperty("model", "plug-2");
        cloud.latestFirmware.put("plug-1", "1.2.0");
        SmartHomeFixture.load();

        UpgradeListActivity list = Robolectric.buildActivity(UpgradeListActivity.class).setup().get();
        RecyclerView rows = list.mRecyclerView;
        // An exact 480 by 800 measure and layout makes the RecyclerView bind its rows; unbound
        // positions give null from findViewHolderForAdapterPosition.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Three items: the "Smart plugs" header at position 0, followed by the lamp and fan rows.
        assertEquals(3, list.items.size());
        assertEquals("Smart plugs", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_section_name)).getText().toString());
        assertEquals("Upgrade to V1.2.0", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_upgrade_version)).getText().toString());
        assertEquals("V1.0.0", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_upgrade_version)).getText().toString());

        list.mUpdateAllTv.performClick();
        Intent upgrade = shadowOf(list).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        // Idling lets the upgrade request reach the stub before its recorded requests are checked;
        // only the lamp's id may appear.
        SmartHomeFixture.idle();
        assertEquals(Collections.singletonList(lamp.get("id").getAsInt()), cloud.upgradeRequests);
        assertTrue(screen.mStatusTv.getText().toString().startsWith("Lamp: Upgrade to V1.2.0"));
    }
}
