/*
 * Keeps three sync switches and a fitness upload timestamp in one private SharedPreferences file,
 * and copies locally recorded workouts into Google Fit. readFitnessData picks a start time: the
 * stored upload time, else the end of the latest Google Fit activity segment from the past month,
 * else one week ago. uploadSessions clamps that time to GoogleFitHelper.getLastMonthTime and loads
 * newer SportRecords from SportRecordStore on io. It then calls uploadSport for each record on the
 * main thread, and insertSession builds and submits one Session with its data sets.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessStatusCodes;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Tasks;
import com.torsazo.health.common.data.pojo.SportType;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import rx.Subscriber;

/**
 * Every member is static; beyond the preferences file, the class holds no state.
 */
public class ThirdPartyHelper {
  private static final String TAG = "ThirdPartyHelper";

  /**
   * Every flag and upload time here lives in this single file, so a listener registered through
   * registerPrefListener hears changes to any of them.
   */
  private static final String THIRD_PARTY_PREFS_NAME = "health_pre_name";
  private static final String SPORTS_UPLOAD_TIME_PREF_KEY = "fitness_upload_time";
  private static final String GOOGLE_FIT_PREF_KEY = "google_fit";
  private static final String RUNNKEEPER_PREF_KEY = "runnkeeper";
  private static final String STRAVA_PREF_KEY = "strava";

  // deprecated
  private static final String STEP_UPLOAD_TIME_PREF_KEY = "step_upload_time";
  // deprecated
  private static final String BPM_UPLOAD_TIME_PREF_KEY = "bpm_upload_time";

  /**
   * Each switch reads as false until it has been set.
   */
  public static boolean isRunkeeperEnabled(Context context) {
    return Prefs.getBoolean(context, THIRD_PARTY_PREFS_NAME, RUNNKEEPER_PREF_KEY,
        false);
  }

  public static void setRunkeeperEnabled(Context context, boolean enabled) {
    Prefs.putBoolean(context, THIRD_PARTY_PREFS_NAME, RUNNKEEPER_PREF_KEY, enabled);
  }

  public static boolean isStravaEnabled(Context context) {
    return Prefs.getBoolean(context, THIRD_PARTY_PREFS_NAME, STRAVA_PREF_KEY,
        false);
  }

  public static void setStravaEnabled(Context context, boolean enabled) {
    Prefs.putBoolean(context, THIRD_PARTY_PREFS_NAME, STRAVA_PREF_KEY, enabled);
  }

  public static boolean isGoogleFitEnabled(Context context) {
    return Prefs.getBoolean(context, THIRD_PARTY_PREFS_NAME, GOOGLE_FIT_PREF_KEY,
        false);
  }

  public static void setGoogleFitEnabled(Context context, boolean enabled) {
    Prefs.putBoolean(context, THIRD_PARTY_PREFS_NAME, GOOGLE_FIT_PREF_KEY, enabled);
  }

  /**
   * SharedPreferences keeps only a weak reference to registered listeners, so the caller must hold
   * prefListener strongly for callbacks to keep arriving, and should pair this call with
   * unregisterPrefListener.
   */
  public static void registerPrefListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener prefListener) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences(THIRD_PARTY_PREFS_NAME, Context.MODE_PRIVATE);
    sharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);
  }

  public static void unregisterPrefListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener prefListener) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences(THIRD_PARTY_PREFS_NAME, Context.MODE_PRIVATE);
    sharedPreferences.unregisterOnSharedPreferenceChangeListener(prefListener);
  }

  /**
   * A null record is ignored silently, a record with null info returns early, and a record with
   * null track points is logged and skipped.
   */
  public static void uploadSport(Context context, SportRecord sportRecord) {
    if (sportRecord != null) {
      if (sportRecord.getInfo() == null) {
        return;
      }
      SportTrackPoints sportPoints = sportRecord.getTrackPoints();
      if (sportPoints != null) {
        insertSession(context, sportRecord, sportPoints);
      } else {
        Logger.debug(TAG, "SportPointCollection empty:  ");
      }
    }
  }

  /**
   * Returns a Google Fit activity name. Unlisted sport types map to "other", and a null record
   * yields the empty string, which insertSession replaces with a string resource.
   */
  public static String getSportTypeName(SportRecord sportRecord) {
    String type = "";
    if (sportRecord != null) {
      SportType sportType = sportRecord.getInfo().sportType;
      switch (sportType) {
        case OutdoorWalk:
          type = "walking";
          break;

        case OutdoorRunning:
          type = "running";
          break;

        case OutdoorBike:
          type = "biking";
          break;

        case Swimming:
          // insertSession compares against this exact string to decide whether to recompute
          // distance from pool laps.
          type = "swimming.pool";
          break;

        case IndoorRunning:
          type = "running.treadmill";
          break;

        default:
          type = "other";
          break;
      }
    }
    return type;
  }

  /**
   * Both ends are inclusive, so a time exactly equal to end still counts.
   */
  public static boolean isInRange(long time, long start, long end) {
    return time >= start && time <= end;
  }

  /**
   * bpmLastUpdateTime is simply the start time handed on to uploadSessions; this method only adds
   * logging.
   */
  public static void queryLocalSessions(final Context context, final long bpmLastUpdateTime) {
    Logger.debugFormat(TAG,
        "query local session data from %s ",
        TimeFormatter.format(bpmLastUpdateTime));
    uploadSessions(context, bpmLastUpdateTime);
  }

  /**
   * When no upload time is stored, this path calls ensureGoogleFitLogin, and Tasks.await there
   * throws if run on the main thread, so this method must be called from a background thread.
   */
  public static void readFitnessData(final Context context) {
    long lastUpdateTime = getFitnessUploadTime(context);
    Logger.debug(TAG, "last local upload time is: " + TimeFormatter.format(lastUpdateTime));
    // Any stored time above 0 skips the Google Fit read entirely; 0 is the default returned when
    // nothing is stored.
    if (lastUpdateTime > 0) {
      uploadSessions(context, lastUpdateTime);
    } else {
      Logger.debug(TAG, "start read data from gf");
      Calendar cal = Calendar.getInstance();
      Date now = new Date();
      cal.setTime(now);
      long endTime = cal.getTimeInMillis();
      // The segment lookup window runs from one calendar month before now up to now.
      cal.add(Calendar.MONTH, -1);
      long startTime = cal.getTimeInMillis();

      // A sign-in failure is only logged, so the read below still runs and may return null.
      ensureGoogleFitLogin(context);

      DataReadResponse fitReadResult =
          GoogleFitHelper.readData(context, startTime, endTime, DataType.TYPE_ACTIVITY_SEGMENT, 1);
      if (fitReadResult == null) {
        Logger.debug(TAG, "read segment data error");
        // Instead of giving up, an unreadable result falls back to uploading records from the last
        // seven days.
        queryLocalSessions(context, getOneWeekAgo());
        return;
      }
      int fitStatus = fitReadResult.getStatus().getStatusCode();
      Logger.debug(TAG,
          "id read segment is " + fitStatus + " status msg: "
              + FitnessStatusCodes.getStatusCodeString(fitStatus));
      // 15 is the timeout status code
      if (fitStatus == 15) {
        Logger.debug(TAG, "read segment data timeout");
        queryLocalSessions(context, getOneWeekAgo());
        return;
      }
      DataSource dataSource = GoogleFitHelper.getDataSource(context, DataType.TYPE_ACTIVITY_SEGMENT);
      DataSet dataSet = fitReadResult.getDataSet(dataSource);
      List<DataPoint> segments = dataSet.getDataPoints();
      if (segments != null && !segments.isEmpty()) {
        // Resumes from the end of the last returned point; insertSession writes that end as the
        // start plus the active duration.
        DataPoint lastPoint = segments.get(segments.size() - 1);
        long lastSegmentTime = lastPoint.getEndTime(TimeUnit.MILLISECONDS);
        Logger.debug(TAG, "last segment query time is: " + TimeFormatter.format(lastSegmentTime));
        queryLocalSessions(context, lastSegmentTime);
      } else {
        Logger.debug(TAG, "read segment data empty");
        queryLocalSessions(context, getOneWeekAgo());
      }
    }
  }

  public static void uploadSessions(final Context context, long lastUpdateTime) {
    // -1 is treated as a read failure, and nothing is uploaded.
    if (lastUpdateTime == -1) {
      Logger.error(TAG, "read google fit data error");
      return;
    } else if (lastUpdateTime < GoogleFitHelper.getLastMonthTime()) {
      Logger.debugFormat(TAG,
          "reset bpm query time from %s to %s",
          TimeFormatter.format(lastUpdateTime),
          TimeFormatter.format(
              GoogleFitHelper.getLastMonthTime()));
      lastUpdateTime = GoogleFitHelper.getLastMonthTime();
      setFitnessUploadTime(context, lastUpdateTime);
    }
    final Date lastUpdateDate = new Date(lastUpdateTime);
    Logger.debug(TAG,
        "the last upload time is: " + TimeFormatter.format(lastUpdateTime));
    // The store's result is emitted once, and the stream never completes. If the store also
    // reports an exception, it is only logged after the records have been emitted.
    Observable.<Collection<SportRecord>>create(subscriber -> SportRecordStore.getInstance()
        .querySportRecords(null, lastUpdateDate, -1, (sportRecords, exception) -> {
          Logger.debug(TAG,
              "query from local data size:  " + sportRecords.size());
          subscriber.onNext(sportRecords);
          if (exception != null) {
            Logger.error(TAG, exception.getMessage());
          }
        }))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io()).subscribe(new Subscriber<Collection<SportRecord>>() {
      @Override
      public void onNext(Collection<SportRecord> sportRecords) {
        Logger.debug(TAG,
            "query from local data sportRecords size:  "
                + sportRecords.size());
        for (SportRecord record : sportRecords) {
          uploadSport(context, record);
        }
      }

      @Override
      public void onError(Throwable error) {
        Logger.errorWithCause(TAG, "upload sport records error", error);
      }

      @Override
      public void onCompleted() {
      }
    });
  }

  public static void insertSession(Context context, SportRecord sportRecord,
      SportTrackPoints sportPoints) {
    if (sportRecord != null && sportPoints != null) {
      if (sportRecord.getInfo() == null) {
        return;
      }
      String fitnessType = getSportTypeName(sportRecord);
      if (TextUtils.isEmpty(fitnessType)) {
        fitnessType = context.getString(StringRes.fitness_type_other);
      }
      Logger.debugFormat(TAG,
          "the fitness type is: %s", fitnessType);
      long startTime = sportRecord.getInfo().startTime;
      long endTime = sportRecord.getInfo().endTime;
      long duration = sportRecord.getInfo().duration;

      Logger.debug(TAG,
          " timestamp: " + TimeFormatter.format(startTime)
              + " timestamp: " + TimeFormatter.format(endTime) + " duration: " + duration);

      // Rejects records with unset or reversed times, an end in the future, or no active duration;
      // nothing is inserted and nothing is logged.
      if (startTime <= 0 || endTime <= 0 || endTime <= startTime
          || endTime > System.currentTimeMillis() || duration <= 0) {
        return;
      }

      Session.Builder builder = new Session.Builder();
      builder.setName(fitnessType)
          .setDescription(fitnessType)
          .setIdentifier(context.getPackageName() + System.currentTimeMillis())
          .setActivity(fitnessType)
          .setStartTime(startTime, TimeUnit.MILLISECONDS)
          .setEndTime(endTime, TimeUnit.MILLISECONDS)
          .setActiveTime(duration, TimeUnit.MILLISECONDS);

      Session session = builder.build();

      Logger.debug(TAG,
          " start: " + TimeFormatter.format(
              startTime) + " end: " + TimeFormatter.format(endTime) + " distance: "
              + sportRecord.getInfo().distance);
      float distance;
      distance = sportRecord.getInfo().distance;
      // For pool swims with both values positive, distance is recomputed as length times trips,
      // e.g. 25 × 40 = 1000; otherwise the stored distance is kept.
      if ("swimming.pool".equals(fitnessType)) {
        float swimTrips = sportRecord.getInfo().swimTrips;
        int swimPoolLength = sportRecord.getInfo().swimPoolLength;
        Logger.debugFormat(TAG,
            "fitness type is: %s , swimTrips is: %f, swimPoolLength: %d",
            fitnessType, swimTrips, swimPoolLength);
        if (swimTrips > 0 && swimPoolLength > 0) {
          distance = swimPoolLength * swimTrips;
        }
      }
      Logger.debugFormat(TAG, "the distance of fitness is: %f", distance);
      DataSource distanceDataSource = GoogleFitHelper.getDataSource(context, DataType.TYPE_DISTANCE_DELTA);
      DataSet distanceDataSet = DataSet.create(distanceDataSource);
      // Each of the distance, calorie and step sets gets at most one point spanning the whole
      // session, and only when the value is positive and GoogleFitHelper.isValidPoint accepts it.
      if (distance > 0) {
        DataPoint dataPoint = DataPoint.create(distanceDataSource);
        dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_DISTANCE).setFloat(distance);
        if (GoogleFitHelper.isValidPoint(dataPoint)) {
          GoogleFitHelper.addPointSafely(distanceDataSet, dataPoint);
        }
      }

      Logger.debug(TAG,
          " start: " + TimeFormatter.format(startTime) + " end: "
              + TimeFormatter.format(endTime) + " calorie: " + sportRecord.getInfo().calorie);
      float calories = sportRecord.getInfo().calorie;
      DataSource caloriesDataSource = GoogleFitHelper.getDataSource(context, DataType.TYPE_CALORIES_EXPENDED);
      DataSet caloriesDataSet = DataSet.create(caloriesDataSource);
      if (calories > 0) {
        DataPoint dataPoint = DataPoint.create(caloriesDataSource);
        dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_CALORIES).setFloat(calories);
        if (GoogleFitHelper.isValidPoint(dataPoint)) {
          GoogleFitHelper.addPointSafely(caloriesDataSet, dataPoint);
        }
      }

      Logger.debug(TAG,
          " start: " + TimeFormatter.format(startTime) + " end: "
              + TimeFormatter.format(endTime) + " steps: " + sportRecord.getInfo().steps);
      int steps = sportRecord.getInfo().steps;
      DataSource stepDataSource = GoogleFitHelper.getDataSource(context, DataType.TYPE_STEP_COUNT_DELTA);
      DataSet stepDataSet = DataSet.create(stepDataSource);
      if (steps > 0) {
        DataPoint dataPoint = DataPoint.create(stepDataSource);
        dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_STEPS).setInt(steps);
        if (GoogleFitHelper.isValidPoint(dataPoint)) {
          GoogleFitHelper.addPointSafely(stepDataSet, dataPoint);
        }
      }

      DataSource bmpDataSource = GoogleFitHelper.getDataSource(context,
          DataType.TYPE_HEART_RATE_BPM);
      DataSet bmpDataSet = DataSet.create(bmpDataSource);
      DataSource locationSource = GoogleFitHelper.getDataSource(context,
          DataType.TYPE_LOCATION_SAMPLE);
      DataSet locationDataSet = DataSet.create(locationSource);

      // Heart-rate and location points are placed by each sample's offset from startTime rather
      // than by an absolute time.
      Iterable<SportSample> samples = sportPoints.getSamples();
      if (samples != null) {
        for (Iterator<SportSample> it = samples.iterator();
            it != null && it.hasNext(); ) {
          SportSample s = it.next();
          addHeartRatePoint(s, bmpDataSource, bmpDataSet, startTime, endTime);
          addLocationPoint(s, locationSource, locationDataSet, startTime, endTime);
        }
      }

      DataSource tipDataSource = GoogleFitHelper
          .getDataSource(context, DataType.TYPE_ACTIVITY_SEGMENT);
      DataSet tipDataSet = DataSet.create(tipDataSource);

      DataPoint dataPoint = tipDataSet.createDataPoint();
      // The segment ends at startTime plus the active duration, not at endTime. For example, start
      // 10,000, duration 600,000 and end 900,000 give a segment ending at 610,000.
      long endActivityTime = startTime + duration;
      dataPoint.setTimeInterval(startTime, endActivityTime, TimeUnit.MILLISECONDS);
      // readFitnessData reads this same DataType.TYPE_ACTIVITY_SEGMENT back and resumes from its last point's time.
      dataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(fitnessType);

      tipDataSet.add(dataPoint);

      Logger.debugFormat(TAG,
          "add TYPE_ACTIVITY_SEGMENT start: %s , end: %s",
          TimeFormatter.format(startTime),
          TimeFormatter.format(endActivityTime));

      SessionInsertRequest.Builder insertRequestBuilder = new SessionInsertRequest.Builder();

      // Empty metric sets are left out, while the activity segment set always holds one point and
      // is always added.
      if (!distanceDataSet.isEmpty()) {
        insertRequestBuilder.addDataSet(distanceDataSet);
      }
      if (!stepDataSet.isEmpty()) {
        insertRequestBuilder.addDataSet(stepDataSet);
      }
      if (!caloriesDataSet.isEmpty()) {
        insertRequestBuilder.addDataSet(caloriesDataSet);
      }
      if (!locationDataSet.isEmpty()) {
        Logger.debugFormat(TAG,
            "insert location data tracker %s",
            locationDataSet);
        insertRequestBuilder.addDataSet(locationDataSet);
      }

      if (!bmpDataSet.isEmpty()) {
        Logger.debugFormat(TAG, "insert bpm data tracker %s", bmpDataSet);
        insertRequestBuilder.addDataSet(bmpDataSet);
      }
      insertRequestBuilder.addDataSet(tipDataSet);
      insertRequestBuilder.setSession(session);

      SessionInsertRequest request = insertRequestBuilder.build();

      // The session and all its data sets are submitted together in one request through
      // GoogleFitManager.
      GoogleFitManager.getManager(context).insertSession(request);
    }
  }

  /**
   * Uses a Calendar in the default time zone and locale, going back one week from the current
   * moment.
   */
  public static long getOneWeekAgo() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.WEEK_OF_YEAR, -1);
    return cal.getTimeInMillis();
  }

  // the point added to data set must be in the data set's valid range
  public static void addHeartRatePoint(final SportSample sample,
      final DataSource bmpDataSource, final DataSet bmpDataSet,
      final long startTime, final long endTime) {
    // Samples without a positive heart rate are skipped. The timestamp is startTime plus the
    // sample offset, e.g. 1,000,000 + 5,000 = 1,005,000, and it must fall within [startTime,
    // endTime].
    if (sample.heartRate > 0) {
      if (isInRange(startTime + sample.offset, startTime, endTime)) {
        DataPoint dataPoint = DataPoint.create(bmpDataSource);
        dataPoint.setTimestamp(startTime + sample.offset, TimeUnit.MILLISECONDS);
        // The heart-rate data type has a single field, so this sets the bpm value.
        dataPoint.setFloatValues(sample.heartRate);
        if (GoogleFitHelper.isValidPoint(dataPoint)) {
          GoogleFitHelper.addPointSafely(bmpDataSet, dataPoint);
        }
      }
    }
  }

  public static void addLocationPoint(SportSample sample, DataSource locationSource,
      DataSet locationDataSet, final long startTime, final long endTime) {
    LocationSample locationSample = sample.location;
    if (locationSample == null) {
      return;
    }
    // The negated test also drops a NaN accuracy, since NaN > 0 is false.
    if (!(locationSample.accuracy > 0)) {
      return;
    }
    if (isInRange(startTime + sample.offset, startTime, endTime)) {
      DataPoint dataPoint = DataPoint.create(locationSource);
      dataPoint.setTimestamp(startTime + sample.offset, TimeUnit.MILLISECONDS);
      dataPoint.getValue(Field.FIELD_ACCURACY)
          .setFloat(sample.location.accuracy);
      dataPoint.getValue(Field.FIELD_LATITUDE)
          .setFloat((float) sample.location.latitude);
      dataPoint.getValue(Field.FIELD_LONGITUDE)
          .setFloat((float) sample.location.longitude);
      if (GoogleFitHelper.isValidPoint(dataPoint)) {
        GoogleFitHelper.addPointSafely(locationDataSet, dataPoint);
      }
    }
  }

  /**
   * Within this class the stored time is written only when uploadSessions clamps an old value.
   */
  public static void setFitnessUploadTime(Context context, long timestamp) {
    Prefs.putLong(context, THIRD_PARTY_PREFS_NAME, SPORTS_UPLOAD_TIME_PREF_KEY,
        timestamp);
  }

  public static long getFitnessUploadTime(Context context) {
    return Prefs.getLong(context, THIRD_PARTY_PREFS_NAME, SPORTS_UPLOAD_TIME_PREF_KEY, 0L);
  }

  /**
   * The step and heart-rate upload times can still be read and written, but nothing in this class
   * calls these methods.
   */
  @Deprecated
  public static void setStepUploadTime(Context context, long timestamp) {
    Prefs.putLong(context, THIRD_PARTY_PREFS_NAME, STEP_UPLOAD_TIME_PREF_KEY, timestamp);
  }

  @Deprecated
  public static long getStepUploadTime(Context context) {
    return Prefs.getLong(context, THIRD_PARTY_PREFS_NAME, STEP_UPLOAD_TIME_PREF_KEY, 0L);
  }

  @Deprecated
  public static void setBpmUploadTime(Context context, long timestamp) {
    Prefs.putLong(context, THIRD_PARTY_PREFS_NAME, BPM_UPLOAD_TIME_PREF_KEY, timestamp);
  }

  @Deprecated
  public static long getBpmUploadTime(Context context) {
    return Prefs.getLong(context, THIRD_PARTY_PREFS_NAME, BPM_UPLOAD_TIME_PREF_KEY, 0L);
  }

  public static void ensureGoogleFitLogin(Context context) {
    // Sign-in is attempted only when GoogleFitManager reports no signed-in account; otherwise the
    // existing account is just logged.
    if (GoogleFitManager.getManager(context).getSignedInAccount() == null) {
      GoogleSignInOptions fitnessOptions = new GoogleSignInOptions.Builder()
          .requestEmail()
          .requestScopes(new Scope("https://www.googleapis.com/auth/fitness.activity.write"),
              new Scope("https://www.googleapis.com/auth/fitness.body.write"),
              new Scope("https://www.googleapis.com/auth/fitness.location.write"))
          .requestIdToken(ClientConfig.getInstance(context.getApplicationContext()).getClientId())
          .build();
      try {
        // Tasks.await blocks until the silent sign-in finishes. Failures are logged and not
        // rethrown, so the caller carries on either way.
        Tasks.await(GoogleSignIn.getClient(context, fitnessOptions).silentSignIn());
      } catch (ExecutionException | InterruptedException e) {
        Logger.errorWithCause(TAG, "Login fail", e);
      }

      // This second check catches a silent sign-in that finished without leaving a signed-in
      // account.
      if (GoogleFitManager.getManager(context).getSignedInAccount() == null) {
        Logger.error(TAG, "Login fail");
      }
    } else {
      logLastSignAccount(context);
    }
  }

  /**
   * Writes the signed-in account's email and display name to the debug log, or notes that there is
   * none.
   */
  public static void logLastSignAccount(Context context) {
    GoogleSignInAccount account = GoogleFitManager.getManager(context).getSignedInAccount();
    if (account != null) {
      Logger
          .debug(TAG, "last sign account is: " + account.getEmail() + "   " + account.getDisplayName());
    } else {
      Logger.debug(TAG, "read last sign account is: null");
    }
  }
}
