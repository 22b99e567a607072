/*
 * Singleton that pushes the app's steps, heart rate, height, weight and sessions to Google Fit.
 * subscribeData observes sport records and daily health data, and each change calls syncIfEnabled,
 * which schedules FitSyncScheduler only while isSyncEnabled is true. syncGoogleFit uploads steps,
 * then heart rate, then reads fitness data. It holds a lock on the instance while doing so. Each
 * upload resumes from a stored last-upload time. With no stored time, it walks history a month at
 * a time from three months back. Height and weight are posted to the main thread one value at a
 * time.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.FitnessStatusCodes;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResponse;

import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import com.google.android.gms.tasks.Task;
import rx.subscriptions.CompositeSubscription;

public class GoogleFitManager {
    /**
     * volatile makes the double-checked locking in getManager publish a fully built instance.
     */
    public static volatile GoogleFitManager instance;
    public Context context;
    /**
     * Collects the observers registered by subscribeData so they share one container.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Requests both access modes, 0 and 1, for each of eight data types. Only the application
     * context is kept, so the singleton never holds an Activity.
     */
    public GoogleFitManager(Context context) {
        FitnessOptions.Builder builder = FitnessOptions.builder();
        builder.addDataType(DataType.TYPE_STEP_COUNT_DELTA, 0);
        builder.addDataType(DataType.TYPE_STEP_COUNT_DELTA, 1);
        builder.addDataType(DataType.TYPE_HEIGHT, 0);
        builder.addDataType(DataType.TYPE_HEIGHT, 1);
        builder.addDataType(DataType.TYPE_WEIGHT, 0);
        builder.addDataType(DataType.TYPE_WEIGHT, 1);
        builder.addDataType(DataType.TYPE_HEART_RATE_BPM, 0);
        builder.addDataType(DataType.TYPE_HEART_RATE_BPM, 1);
        builder.addDataType(DataType.TYPE_DISTANCE_DELTA, 0);
        builder.addDataType(DataType.TYPE_DISTANCE_DELTA, 1);
        builder.addDataType(DataType.TYPE_CALORIES_EXPENDED, 0);
        builder.addDataType(DataType.TYPE_CALORIES_EXPENDED, 1);
        builder.addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 0);
        builder.addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1);
        builder.addDataType(DataType.TYPE_LOCATION_SAMPLE, 0);
        builder.addDataType(DataType.TYPE_LOCATION_SAMPLE, 1);
        builder.build();
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: only the first caller's context is used; the context passed on later
     * calls is ignored.
     */
    public static GoogleFitManager getManager(Context context) {
        if (GoogleFitManager.instance == null) {
            synchronized (GoogleFitManager.class) {
                if (GoogleFitManager.instance == null) {
                    GoogleFitManager.instance = new GoogleFitManager(context);
                }
            }
        }
        return GoogleFitManager.instance;
    }

    /**
     * The changed data itself is not read; any change just triggers the enable check.
     */
    private void onHealthDataChanged(ObservableSubject o, SparseArray data) {
        Logger.info("GoogleFitManager", "the health data has changed");
        syncIfEnabled();
    }

    /**
     * Static entry point used by the anonymous observer in subscribeData.
     */
    public static void triggerSync(GoogleFitManager manager) {
        manager.syncIfEnabled();
    }

    public final void syncIfEnabled() {
        if (isSyncEnabled()) {
            FitSyncScheduler.schedule(context);
        }
    }

    /**
     * One week before now; querySteps and queryBpm use it as the cutoff and fallback start.
     */
    public final Calendar getLastWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return calendar;
    }

    /**
     * Locks on the instance field, so getManager must have run first or this throws
     * NullPointerException. The lock keeps two syncs from running at once. time is formatted once
     * so the start and finish logs carry the same indicator.
     */
    public void syncGoogleFit() {
        synchronized (GoogleFitManager.instance) {
            String time = TimeFormatter.format(System.currentTimeMillis());
            Logger.info("GoogleFitManager", "start google fit sync,  Indicator is: " + time);
            uploadHealthData();
            ThirdPartyHelper.readFitnessData(context);
            Logger.info("GoogleFitManager", "finish google fit sync,  Indicator is: " + time);
        }
    }

    /**
     * The login check runs before the client is built with the last signed-in account. The insert
     * is asynchronous: success records the session's start time, and failure is only logged.
     */
    public void insertSession(final SessionInsertRequest request) {
        Logger.info("GoogleFitManager", "Inserting the session in the History API");
        ThirdPartyHelper.ensureGoogleFitLogin(context);
        Task<Void> response = Fitness.getSessionsClient(context, getSignedInAccount()).insertSession(request);

        response.addOnSuccessListener((Void aVoid) -> onSessionInserted(request, aVoid));
        response.addOnFailureListener(e -> {
            Logger.info("GoogleFitManager", "There was a problem inserting the session: " + e.getLocalizedMessage());
        });
    }

    /**
     * The session's start time, not its end, becomes the stored fitness upload time.
     */
    private void onSessionInserted(SessionInsertRequest request, Void aVoid) {
        Session session = request.getSession();
        TimeUnit tu = TimeUnit.MILLISECONDS;
        Logger.info("GoogleFitManager", "Sesson insert was successful!" + TimeFormatter.format(session.getStartTime(tu)));
        ThirdPartyHelper.setFitnessUploadTime(context, request.getSession().getStartTime(tu));
    }

    public GoogleSignInAccount getSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public void subscribeData() {
        new Handler(context.getMainLooper());
        // Each call adds new observers, so calling subscribeData twice reacts twice to each
        // change.
        subscriptions.add(ObservableSubjects.observe(SportRecordStore.getInstance().getRecordsSubject(),
                new SubjectObserver<Collection<SportSummary>>() {
                    @Override
                    public void update(ObservableSubject<Collection<SportSummary>> o, Collection<SportSummary> data) {
                        Logger.info("GoogleFitManager", "the sport data has changed");
                        triggerSync(GoogleFitManager.this);
                    }
                }
        ));

        subscriptions.add(ObservableSubjects.observe(
                HealthDataStore.getInstance().getDailyData(),
                (o, data) -> onHealthDataChanged(o, data)));
    }

    public boolean isSyncEnabled() {
        return false;
    }

    public final void uploadSteps() {
        Calendar calendar = Calendar.getInstance();
        // Only lastOneMonth is used below, and it holds the time three months before now.
        calendar.add(Calendar.MONTH, -1);

        Calendar lastOneMonth = Calendar.getInstance();
        lastOneMonth.add(Calendar.MONTH, -3);

        long lastTime = ThirdPartyHelper.getStepUploadTime(context);

        Logger.info("GoogleFitManager", "last step local time is: "
                + TimeFormatter.format(lastTime));

        // skip when the last upload happened less than a minute ago
        if ((System.currentTimeMillis() - lastTime) > 0
                && (System.currentTimeMillis() - lastTime) < 60000) {
            return;
        }

        // A stored time means an incremental sync from it; with none, the history query starts
        // three months back.
        if (lastTime > 0) {
            GoogleFitHelper.syncStepData(context, lastTime);
        } else {
            querySteps(lastOneMonth.getTimeInMillis());
        }
    }

    /**
     * Reads step deltas from time to now. Status code 15 moves the start forward one month. If
     * that new start falls after one week ago, it syncs from one week ago; otherwise it recurses.
     * Each pass advances a month, so the recursion ends.
     */
    public final void querySteps(long time) {
        Logger.info("GoogleFitManager", "query step time: "
                + TimeFormatter.format(time));
        DataReadResponse stepResult = GoogleFitHelper.readData(context, time, System.currentTimeMillis(), DataType.TYPE_STEP_COUNT_DELTA, 1);
        Calendar calendar = getLastWeek();
        if (stepResult != null) {
            int id = stepResult.getStatus().getStatusCode();
            Logger.info("GoogleFitManager", "id read stepResult is "
                    + id
                    + " status msg: "
                    + FitnessStatusCodes.getStatusCodeString(id));
            if (id == 15) {
                Calendar newCal = Calendar.getInstance();
                newCal.setTimeInMillis(time);
                newCal.add(Calendar.MONTH, +1);
                // Example from three months back: the start moves to two months back and then one
                // month back, and both recurse. The next move reaches now, which is after the
                // one-week cutoff, so syncStepData runs from one week ago.
                if (newCal.getTimeInMillis() > calendar.getTimeInMillis()) {
                    GoogleFitHelper.syncStepData(context, calendar.getTimeInMillis());
                } else {
                    Logger.info("GoogleFitManager", "step data read time ,"
                            + "set new time is: "
                            + TimeFormatter.format(newCal.getTimeInMillis()));
                    querySteps(newCal.getTimeInMillis());
                }
            } else {
                // Every status other than 15, success included, uploads the read result as
                // history.
                GoogleFitHelper.uploadHistoryStepData(context, stepResult);
            }
        } else {
            Logger.error("GoogleFitManager", "stepResult is null");
            // A null read result falls back to an incremental sync from one week ago.
            GoogleFitHelper.syncStepData(context, calendar.getTimeInMillis());
        }
    }

    /**
     * Same paging as querySteps, applied to heart-rate data with syncHeartRate and
     * uploadHistoryHeartRate.
     */
    public final void queryBpm(long time) {
        Logger.info("GoogleFitManager", "query bpm time: "
                + TimeFormatter.format(time));

        DataReadResponse heartRateResult = GoogleFitHelper.readData(context, time, System.currentTimeMillis(), DataType.TYPE_HEART_RATE_BPM, 1);
        Calendar calendar = getLastWeek();

        if (heartRateResult != null) {
            int id = heartRateResult.getStatus().getStatusCode();
            Logger.info("GoogleFitManager", "id read bpmResult is "
                    + id
                    + " status msg: "
                    + FitnessStatusCodes.getStatusCodeString(id)
                    + "  read time: "
                    + TimeFormatter.format(time));
            if (id == 15) {
                Calendar newCal = Calendar.getInstance();
                newCal.setTimeInMillis(time);
                newCal.add(Calendar.MONTH, +1);
                if (newCal.getTimeInMillis() > calendar.getTimeInMillis()) {
                    GoogleFitHelper.syncHeartRate(context, calendar.getTimeInMillis());
                } else {
                    Logger.info("GoogleFitManager", "bpm data read time ,"
                            + "set new time is: "
                            + TimeFormatter.format(newCal.getTimeInMillis()));
                    queryBpm(newCal.getTimeInMillis());
                }
            } else {
                GoogleFitHelper.uploadHistoryHeartRate(context, heartRateResult);
            }
        } else {
            Logger.error("GoogleFitManager", "heartRateResult is null");
            GoogleFitHelper.syncHeartRate(context, calendar.getTimeInMillis());
        }
    }

    public final void uploadHeartRate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);

        Calendar lastOneMonth = Calendar.getInstance();
        lastOneMonth.add(Calendar.MONTH, -3);

        // Heart rate keeps its own upload time, so its throttle is separate from the one for
        // steps.
        long lastTime = ThirdPartyHelper.getBpmUploadTime(context);

        Logger.info("GoogleFitManager", "last bpm local time is: "
                + TimeFormatter.format(lastTime));

        // skip when the last upload happened less than a minute ago
        if ((System.currentTimeMillis() - lastTime) > 0
                && (System.currentTimeMillis() - lastTime) < 60000) {
            return;
        }

        if (lastTime > 0) {
            GoogleFitHelper.syncHeartRate(context, lastTime);
        } else {
            queryBpm(lastOneMonth.getTimeInMillis());
        }
    }

    /**
     * Steps run before heart rate; each one may return early under its own one-minute throttle
     * without affecting the other.
     */
    public final void uploadHealthData() {
        Logger.info("GoogleFitManager", "begin to upload health data");
        uploadSteps();
        uploadHeartRate();
        Logger.info("GoogleFitManager", "finish to upload health data");
    }

    public void onThirdPartyData(String type, float value) {
        // Zero, negative and NaN values fail this test and are dropped; type strings other than
        // the two handled are ignored.
        if (value > 0.0f) {
            switch (type) {
                case "thirdparty_height":
                    postHeight(value);
                    break;
                case "thirdparty_weight":
                    postWeight(value);
                    break;
            }
        }
    }

    public final void postHeight(float value) {
        // The save runs later on the main thread, not within this call.
        AppContext.getMainHandler().post(() -> GoogleFitHelper.saveHeight(value));
    }

    public final void postWeight(float value) {
        AppContext.getMainHandler().post(() -> GoogleFitHelper.saveWeight(value));
    }
}
