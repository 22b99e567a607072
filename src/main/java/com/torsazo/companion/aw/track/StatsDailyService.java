/*
 * Runs periodic stats reporting as a JobService scheduled every 12 hours under job id 101.
 * onStartJob keeps the parameters in jobParams, starts a plain thread and returns true, so the job
 * stays open until that thread calls jobFinished. The thread tracks an "alive" event, the
 * connection type after waiting up to five seconds for the proxy client, and, only when the
 * preferences say GDPR applies, one on/off value per data permission.
 */
package com.torsazo.companion.aw.track;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * aw daily job service.
 */

public class StatsDailyService extends JobService {
  private static final String TAG = "StatsDailyService";
  private static final int JOB_ID = 101;
  private static final long JOB_PERIOD_TIME = TimeUnit.HOURS.toMillis(12);

  private JobParameters jobParams;

  public static void scheduleDailyJob(Context context) {
    ComponentName serviceName = new ComponentName(context, StatsDailyService.class);
    JobInfo job = new JobInfo.Builder(JOB_ID, serviceName)
        .setPeriodic(JOB_PERIOD_TIME)
        .build();
    JobScheduler scheduler = context.getSystemService(JobScheduler.class);
    // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE and is only logged;
    // scheduling again with the same JOB_ID replaces the existing job.
    int result = scheduler.schedule(job);
    LogUtil.debug(TAG, "scheduled result: %s", result);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtil.debug(TAG, "onCreate");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtil.debug(TAG, "onDestroy");
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    LogUtil.debug(TAG, "onStartJob: %d", params.getJobId());
    jobParams = params;
    new Thread() {
      @Override
      public void run() {
        runDailyStats();
      }
    }.start();
    // Returning true tells the scheduler that work goes on after this method, so the thread must
    // end with jobFinished or the job stays open.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    LogUtil.debug(TAG, "onStopJob: %d", params.getJobId());
    // Returning false asks for no reschedule when the system stops the job early; the worker
    // thread is not interrupted here.
    return false;
  }

  private void runDailyStats() {
    StatsTracker.trackDaily("alive");
    reportConnectState();
    if (WearInfoPreferences.getInstance(this).isGdprRequired()) {
      // only report gdpr state if need
      reportGdprState();
    }
    // false means no retry; the next run comes from the periodic schedule.
    jobFinished(jobParams, false);
    LogUtil.debug(TAG, "finish job");
  }

  private void reportConnectState() {
    String state = "none";
    // Waits up to 5000 ms for the proxy client to connect before asking for nodes; if the query
    // throws, state stays "none".
    MessageProxyClient.getInstance().blockingConnect(5 * 1000);
    try {
      List<NodeInfo> nodeList = MessageProxyClient.getInstance().getConnectedNodes();
      LogUtil.debug(TAG, "connected nodes: %s", nodeList);
      if (!nodeList.isEmpty()) {
        // The first node decides: a Bluetooth node gives "bt", any other node "cloud", and an
        // empty list leaves "none".
        state = nodeList.get(0).isBluetooth() ? "bt" : "cloud";
      }
    } catch (MessageProxyException e) {
      LogUtil.debugException(TAG, "cannot get connect status", e);
    }
    StatsTracker.trackValue("device_connect_state", state);
  }

  private void reportGdprState() {
    StatsTracker.trackValue("gdpr_gps", getPermissionState("data_gps"));
    StatsTracker.trackValue("gdpr_step", getPermissionState("data_step"));
    StatsTracker.trackValue("gdpr_hrm", getPermissionState("data_hrm"));
    StatsTracker.trackValue("gdpr_motion", getPermissionState("data_motion"));
    StatsTracker.trackValue("gpdr_calender", getPermissionState("data_calendar"));
    StatsTracker.trackValue("gdpr_step_sharing", getPermissionState("data_step_sharing"));
  }

  /**
   * Maps the stored data switch for the given key to "on" or "off".
   */
  private String getPermissionState(String permission) {
    WearInfoPreferences settings = WearInfoPreferences.getInstance(this);
    return settings.isDataEnabled(permission) ? "on" : "off";
  }
}
