/*
 * Saves records through the shared UTESQLOperate instance and reads them back. A night's segment
 * list is stored as totals per sleep stage, and a night that is too short is not stored at all.
 * Air pressure readings are keyed by date and time, so a repeat at the same moment replaces the
 * earlier one.
 */
package com.yc.pedometer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import zq.AirPressureTemperature;
import zq.SleepInfo;

/** The band SDK's record store over its own tables. */
@RunWith(RobolectricTestRunner.class)
public class UTESQLOperateTest {

    @Test
    public void aNightsSegmentsAreReadBackAsStagesWithTheirTotals() {
        UTESQLOperate store = UTESQLOperate.getInstance(RuntimeEnvironment.getApplication());
        // Light sleep before midnight, then two deep segments after it.
        store.saveSleepData("20261216", 240, "[{\"startTime\":1380,\"endTime\":1440,\"status\":1},"
                + "{\"startTime\":0,\"endTime\":120,\"status\":0},{\"startTime\":120,\"endTime\":180,\"status\":0}]", 0, null);
        // Status 1 counts as light and status 0 as deep. The light segment from 1380 to 1440 gives
        // 60. The deep segments from 0 to 120 and from 120 to 180 give 180. The stored total is
        // the 240 passed to saveSleepData, which here equals 60 plus 180.
        SleepInfo night = store.querySleepInfo("20261216");
        assertEquals(240, night.getSleepTotalTime());
        assertEquals(180, night.getDeepTime());
        assertEquals(60, night.getLightTime());

        // Under the minimum sleep time nothing is stored.
        store.saveSleepData("20261217", 30, "[{\"startTime\":0,\"endTime\":30,\"status\":1}]", 0, null);
        // The two totals tried here place the minimum above 30 minutes and at most 240.
        assertNull(store.querySleepInfo("20261217"));
    }

    @Test
    public void aSecondReadingAtTheSameTimeReplacesTheFirst() {
        UTESQLOperate store = UTESQLOperate.getInstance(RuntimeEnvironment.getApplication());
        store.saveAirPressureTemperature(new AirPressureTemperature("20261216", 600, 1010, 21));
        store.saveAirPressureTemperature(new AirPressureTemperature("20261216", 600, 1012, 22));
        List<AirPressureTemperature> readings = store.queryAirPressureTemperatureAllDayInfo();
        // Both readings have date 20261216 and time 600, so one row remains, and it holds the
        // second pressure, 1012.
        assertEquals(1, readings.size());
        assertEquals(1012, readings.get(0).getAirPressure());
    }
}
