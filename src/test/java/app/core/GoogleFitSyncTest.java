/*
 * Tests uploads of health data to the fitness API, whose HistoryClient and SessionsClient record
 * every insert in static INSERTED lists. setUp clears both lists and the GoogleFitManager
 * singleton, so each test counts only its own inserts. Calls go through offMain on a worker
 * thread, and the main looper is idled afterwards so posted work completes. Heart rates are
 * checked for a single upload, body values for unit conversion, and workouts for their session
 * datasets, swim distance and refusal of future times.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.data.DataPoint;
import com.torsazo.health.common.data.pojo.SportType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitSyncTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GoogleFitManager.instance = null;
        HistoryClient.INSERTED.clear();
        SessionsClient.INSERTED.clear();
    }

    private static List<DataPoint> inserted(DataType type) {
        List<DataPoint> points = new ArrayList<>();
        // Gathers the points of one type across all recorded datasets; types are compared by
        // identity against the DataType constants.
        for (DataSet set : HistoryClient.INSERTED) {
            if (set.getDataType() == type) {
                points.addAll(set.getDataPoints());
            }
        }
        return points;
    }

    @Test
    public void syncUploadsStoredHeartRatesOnceAndBodyValuesFromThirdPartyData() {
        long now = System.currentTimeMillis();
        // Two heart-rate samples, 72 bpm from ten minutes ago and 96 bpm from five minutes ago.
        HealthDataStore.getInstance().saveSample(HeartRateStore.KIND, now - 600_000, 72, 0);
        HealthDataStore.getInstance().saveSample(HeartRateStore.KIND, now - 300_000, 96, 0);
        GoogleFitManager manager = GoogleFitManager.getManager(context);

        offMain(manager::syncGoogleFit);
        List<DataPoint> bpm = inserted(DataType.TYPE_HEART_RATE_BPM);
        assertEquals(2, bpm.size());
        assertEquals(96f, bpm.get(1).getValue(Field.FIELD_BPM).asFloat(), 0f);
        // The stored upload time is the newest sample's time plus 1 ms, so the second sync skips
        // both samples and the count stays at 2.
        assertEquals(now - 300_000 + 1, ThirdPartyHelper.getBpmUploadTime(context));

        offMain(manager::syncGoogleFit);
        assertEquals(2, inserted(DataType.TYPE_HEART_RATE_BPM).size());

        // A height of 175 is uploaded as 1.75 metres; a weight of -1 produces no weight point.
        manager.onThirdPartyData("thirdparty_height", 175);
        manager.onThirdPartyData("thirdparty_weight", -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.75f, inserted(DataType.TYPE_HEIGHT).get(0).getValue(Field.FIELD_HEIGHT).asFloat(), 0.001f);
        assertTrue(inserted(DataType.TYPE_WEIGHT).isEmpty());
    }

    /**
     * Builds a workout with fixed totals and one track sample 60 s after start, carrying heart
     * rate and location.
     */
    private static SportRecord workout(SportType type, long start, long end) {
        SportRecord.Info info = new SportRecord.Info();
        info.sportType = type;
        info.startTime = start;
        info.endTime = end;
        info.duration = end - start;
        info.distance = 5000;
        info.calorie = 300;
        info.steps = 6000;
        SportTrackPoints points = new SportTrackPoints();
        SportSample sample = new SportSample();
        sample.offset = 60_000;
        sample.heartRate = 140;
        sample.location = new LocationSample();
        sample.location.latitude = 31.2;
        sample.location.longitude = 121.5;
        sample.location.accuracy = 5;
        points.getSamples().add(sample);
        return new SportRecord(info, points);
    }

    @Test
    public void workoutBecomesASessionWithItsDataAndMarksTheUploadTime() {
        long start = System.currentTimeMillis() - 7_200_000;
        offMain(() -> ThirdPartyHelper.uploadSport(context, workout(SportType.OutdoorRunning, start, start + 3_600_000)));

        assertEquals(1, SessionsClient.INSERTED.size());
        SessionInsertRequest request = SessionsClient.INSERTED.get(0);
        assertEquals("running", request.getSession().getActivity());
        // Six datasets are expected in the session. Dataset 4's first point is stamped start +
        // 60000, the sample's offset added to the start time, and the recorded fitness upload time
        // is the workout start.
        assertEquals(6, request.getDataSets().size());
        assertEquals(start, ThirdPartyHelper.getFitnessUploadTime(context));
        assertEquals(start + 60_000, request.getDataSets().get(4).getDataPoints().get(0).getTimestamp(TimeUnit.MILLISECONDS));
    }

    @Test
    public void poolSwimDistanceComesFromLengthsAndFutureWorkoutsAreNotSent() {
        long start = System.currentTimeMillis() - 7_200_000;
        SportRecord swim = workout(SportType.Swimming, start, start + 1_800_000);
        // 40 lengths of a 25 m pool give 1000 m, expected as the first dataset instead of the 5000
        // m distance field.
        swim.getInfo().swimTrips = 40;
        swim.getInfo().swimPoolLength = 25;
        offMain(() -> ThirdPartyHelper.uploadSport(context, swim));
        DataSet distance = SessionsClient.INSERTED.get(0).getDataSets().get(0);
        assertEquals(DataType.TYPE_DISTANCE_DELTA, distance.getDataType());
        assertEquals(1000f, distance.getDataPoints().get(0).getValue(Field.FIELD_DISTANCE).asFloat(), 0f);

        // A walk ending a minute in the future is not sent, so the session count stays at one.
        offMain(() -> ThirdPartyHelper.uploadSport(context, workout(SportType.OutdoorWalk, start, System.currentTimeMillis() + 60_000)));
        assertEquals(1, SessionsClient.INSERTED.size());
    }

    /** Fit's Tasks.await refuses the main thread: the app calls these from worker threads. */
    public static void offMain(Runnable call) {
        Thread worker = new Thread(call);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
