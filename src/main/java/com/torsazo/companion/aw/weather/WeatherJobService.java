/*
 * Runs the scheduled weather refresh as a job that finishes asynchronously. onStartJob passes the
 * job parameters to the update service and returns true, keeping the job open while that service
 * works on its own thread. When the update service sends the finished action through the local
 * broadcast manager carrying the same parameters, the receiver registered in onCreate calls
 * jobFinished without asking for a reschedule; onDestroy unregisters it.
 */
package com.torsazo.companion.aw.weather;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.android.common.utils.LogUtil;

public class WeatherJobService extends JobService {

  private static final String TAG = "WeatherJobService";

  /**
   * Ends the job named by the parameters the update service echoes back, passing false so it is
   * not rescheduled.
   */
  private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.d(TAG, "onReceive: %s", intent);
      JobParameters jobParam = intent.getParcelableExtra("job_param");
      jobFinished(jobParam, false);
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtil.d(TAG, "Service created");
    IntentFilter intentFilter = new IntentFilter("com.torsazo.soltavo.weather.ACTION_FINISHED");
    LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtil.d(TAG, "Service destroyed");
    LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    LogUtil.d(TAG, "Service onStartJob: %d", params.getJobId());
    WeatherUpdateService.startFromJob(getApplicationContext(), params);
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    LogUtil.d(TAG, "onStopJob: %d", params.getJobId());
    // Returning false means a job stopped by the system is not retried.
    return false;
  }
}
