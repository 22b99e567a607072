/*
 * Writes the step, distance and calorie deltas from HealthDataStore into the Google Fit history of
 * the account holding the Fit permissions. The public upload fixes one time window and calls the
 * private upload once per type in sequence; each builds a raw data source for this app, turns
 * every stored event into a data point and inserts the set, blocking until Fit answers.
 */
package com.torsazo.companion.aw.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.core.HealthDataStore;
import app.core.StepEvent;
import app.core.TimeUtil;

/**
 * Uploads the step, distance and calorie deltas recorded since the last upload (at most since
 * the start of today) to Google Fit's history, one data set per type. Nothing happens without
 * Google Fit access.
 */
public final class GoogleFitUploader {
  private GoogleFitUploader() {
  }

  public static void upload(Context context) {
    GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(context, GoogleFitClient.getFitnessOptions());
    if (!GoogleSignIn.hasPermissions(account, GoogleFitClient.getFitnessOptions())) {
      return;
    }
    // The window starts at the later of the last upload and today's midnight: a last upload
    // yesterday at 23:00 gives 00:00 today, one today at 08:00 gives 08:00.
    long since = Math.max(FitnessPrefs.getLastUploadTime(context), TimeUtil.startOfDay(System.currentTimeMillis()));
    long now = System.currentTimeMillis();
    upload(context, account, DataType.TYPE_STEP_COUNT_DELTA,
        com.torsazo.health.common.data.pojo.DataType.DeltaStep, since, now);
    upload(context, account, DataType.TYPE_DISTANCE_DELTA,
        com.torsazo.health.common.data.pojo.DataType.DeltaDistance, since, now);
    upload(context, account, DataType.TYPE_CALORIES_EXPENDED,
        com.torsazo.health.common.data.pojo.DataType.DeltaCalorie, since, now);
  }

  private static void upload(Context context, GoogleSignInAccount account, DataType fitType,
      com.torsazo.health.common.data.pojo.DataType type, long start, long end) {
    DataSource source = new DataSource.Builder().setAppPackageName(context).setDataType(fitType)
        .setType(DataSource.TYPE_RAW).build();
    DataSet.Builder set = DataSet.builder(source);
    boolean any = false;
    for (StepEvent event : HealthDataStore.getInstance().queryEvents(type, start, end)) {
      DataPoint.Builder point = DataPoint.builder(source)
          .setTimeInterval(event.start, Math.max(event.end, event.start + 1), TimeUnit.MILLISECONDS);
      if (fitType == DataType.TYPE_STEP_COUNT_DELTA) {
        // Step count is an integer field, so a delta of 12.6 is stored as 13; distance and
        // calories keep the float.
        point.setField(fitType.field, Math.round(event.delta));
      } else {
        point.setField(fitType.field, event.delta);
      }
      set.add(point.build());
      any = true;
    }
    if (any) {
      try {
        // Tasks.await blocks and refuses the main thread, so this must run on a worker; a failure
        // is rethrown unchecked, which stops the remaining types.
        Tasks.await(Fitness.getHistoryClient(context, account).insertData(set.build()));
      } catch (ExecutionException | InterruptedException e) {
        throw new IllegalStateException("Google Fit upload failed", e);
      }
    }
  }
}
