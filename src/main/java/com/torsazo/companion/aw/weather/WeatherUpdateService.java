/*
 * Fetches weather from a remote service and stores it for the provider and complications. Requests
 * arrive through startUpdate or startFromJob and are handled one at a time on the service's worker
 * thread by onHandleIntent. An update runs only when forced or when the store says the data is
 * stale; it needs a network connection and a saved address, builds a query URL, downloads it,
 * extracts data.params.queryDate and saves that JSON with the time and address. Complication
 * refresh and the provider change notice are then posted to the main thread, and job-started
 * requests end with a finish broadcast.
 */
package com.torsazo.companion.aw.weather;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.NetworkUtil;
import com.torsazo.android.common.utils.TrafficUtil;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.weather.complications.WeatherComplicationService;
import com.torsazo.companion.aw.weather.model.WeatherRecord;
import com.torsazo.wear.common.device.DeviceModelUtil;
import com.torsazo.wear.info.CompanionInfoUtil;
import com.torsazo.wear.info.DeviceInfoUtil;
import com.torsazo.wear.util.AppKeyUtil;
import com.torsazo.wear.util.ServerUtil;

import java.net.URLEncoder;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WeatherUpdateService extends IntentService {

  private static final String TAG = "WeatherUpdateService";

  /**
   * Created in onCreate, which runs on the main thread, so posts through it leave the worker
   * thread.
   */
  private Handler handler;
  private Gson gson;

  private static final String EXTRA_REASON = "extra.reason";
  private static final String EXTRA_FORCE = "extra.force";

  public WeatherUpdateService() {
    super(TAG);
  }

  public static void startUpdate(Context context, String reason, boolean force) {
    Intent intent = new Intent();
    intent.setClass(context, WeatherUpdateService.class);
    intent.putExtra(EXTRA_REASON, reason);
    intent.putExtra(EXTRA_FORCE, force);
    context.startService(intent);
  }

  /**
   * The parameters travel under "job_param", the key both onHandleIntent and the job service's
   * receiver read; force is not set, so a job refreshes only when the data is stale.
   */
  public static void startFromJob(Context context, JobParameters param) {
    Intent intent = new Intent();
    intent.setClass(context, WeatherUpdateService.class);
    intent.putExtra("job_param", param);
    intent.putExtra(EXTRA_REASON, "JobService");
    context.startService(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    handler = new Handler();
    gson = new Gson();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    JobParameters jobParam = intent.getParcelableExtra("job_param");
    String reason = intent.getStringExtra(EXTRA_REASON);
    // A missing extra counts as not forced.
    boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);
    boolean fromJob = jobParam != null;
    LogUtil.d(TAG, "handle intent, fromJob: %s, reason: %s, force: %s", fromJob, reason, force);
    if (force || WeatherStore.needsUpdate(this)) {
      updateWeather();
    }
    // Sent even when the update was skipped or failed, so every job started here is finished.
    if (fromJob) {
      sendFinishBroadcast(jobParam);
    }
  }

  private String getAppKey() {
    return AppKeyUtil.getAppKey(getApplicationContext());
  }

  private void sendFinishBroadcast(JobParameters jobParam) {
    LogUtil.d(TAG, "send finish job broadcast");
    Intent intent = new Intent("com.torsazo.soltavo.weather.ACTION_FINISHED");
    intent.putExtra("job_param", jobParam);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  private void updateWeather() {
    // Returning early leaves the stored data unchanged.
    if (!NetworkUtil.isNetworkConnected(this)) {
      LogUtil.d(TAG, "update weather but no network !");
      return;
    }
    LocationStore locationStore = LocationStore.getInstance(this);
    String address = locationStore.getAddress(true);
    if (TextUtils.isEmpty(address)) {
      LogUtil.d(TAG, "update weather but no location");
      return;
    }
    try {
      String url;
      // Picks one of two endpoints; the query parameters are the same for both.
      if (ServerUtil.usePrimaryServer(this)) {
        url = ServerSettings.url("https://weather-api.example/api/extra/search");
      } else {
        url = ServerSettings.url("https://route-api.example/route/one-box-weather/api/extra/search");
      }

      // Only the address and time zone are URL-encoded as UTF-8; for example the zone
      // "America/New_York" is sent as "America%2FNew_York". The other values are appended as they
      // are.
      StringBuilder sb = new StringBuilder(url);
      String wwid = new CompanionInfoUtil(this).getWwid();
      sb.append("?")
          .append("task=").append("public.weather").append("&")
          .append("user_id=").append(wwid).append("&")
          .append("version=").append(40000).append("&")
          .append("appkey=").append(getAppKey()).append("&")
          .append("msg_id=").append(UUID.randomUUID().toString()).append("&")
          .append("output=").append("lite").append("&")
          .append("device_id=").append(DeviceInfoUtil.getDeviceId(getApplicationContext())).append("&")
          .append("device_model=").append(DeviceModelUtil.getDeviceModel(getApplicationContext())).append("&")
          .append("need_location=").append(false).append("&")
          .append("address=").append(URLEncoder.encode(address, "UTF-8")).append("&")
          .append("timezone").append("=")
          .append(URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8"));

      LogUtil.d(TAG, "query weather data...");
      // A null or empty body is treated as failure and nothing is saved.
      byte[] data = fetchWeather(sb.toString());
      if (data == null || data.length == 0) {
        LogUtil.w(TAG, "update weather error");
      } else {
        // Decoded with the platform default charset.
        String result = new String(data);
        handleResponse(result, address);
      }
    } catch (Exception e) {
      LogUtil.d(TAG, "JSON Exception ", e);
    }
  }

  public void handleResponse(String result, String address) {
    try {
      LogUtil.d(TAG, "update data, result %s", result);
      JsonParser jsonParser = new JsonParser();
      // A missing data or params object makes the chain throw, which the catch below logs; only a
      // missing queryDate reaches the null branch.
      JsonElement jsonElement = jsonParser.parse(result)
          .getAsJsonObject()
          .get("data").getAsJsonObject()
          .get("params").getAsJsonObject()
          .get("queryDate");
      if (jsonElement == null) {
        LogUtil.w(TAG, "Failed to update weather info.");
      } else {
        // The parsed record is not kept; an exception here skips the save below.
        WeatherRecord.parse(gson, jsonElement.getAsJsonObject());
        saveWeatherData(jsonElement, address);
      }
    } catch (Exception e) {
      LogUtil.d(TAG, "Parse weather info occur error,the result: " + result, e);
    }
  }

  @SuppressLint("ApplySharedPref")
  private void saveWeatherData(JsonElement weatherElement, String address) {
    // Only the queryDate element is stored, serialized back to JSON.
    String jsonData = gson.toJson(weatherElement);
    final long updateTime = System.currentTimeMillis();

    // The JSON is written before the time and the address it is for, then observers are notified.
    // Readers told of a change see all three values.
    WeatherPrefs.setWeatherJson(this, jsonData);
    WeatherPrefs.setUpdateTime(this, updateTime);
    LocationStore.getInstance(this).saveAddress(address);
    // Posted so the refresh and notifyChange run on the main thread.
    handler.post(this::refreshComplications);
  }

  private void refreshComplications() {
    WeatherComplicationService.refresh(getApplicationContext());
    getContentResolver().notifyChange(WeatherDataProvider.contentUri, null);
  }

  protected byte[] fetchWeather(String urlStr) {
    // The query carries the app key and user id, so only the part before it is logged.
    int queryStart = urlStr == null ? -1 : urlStr.indexOf('?');
    LogUtil.d(TAG, "weather url: %s", queryStart >= 0 ? urlStr.substring(0, queryStart) : urlStr);
    try {
      // Tags this thread's network traffic for statistics until the finally block clears it, on
      // every path.
      TrafficUtil.setThreadStatsTag(1379139585);
      OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
      Request okHttpRequest = new Request.Builder().url(urlStr).build();
      // A blocking call, which is acceptable here because it runs on the worker thread.
      Response response = okHttpClient.newCall(okHttpRequest).execute();
      ResponseBody resultObject = response.body();
      if (resultObject == null) {
        return null;
      }

      byte[] data = resultObject.bytes();
      LogUtil.d(TAG, "weather data size: %d", data.length);
      return data;
    } catch (Exception e) {
      // After logging, control falls through to return null.
      LogUtil.d(TAG, "failed to query weather data", e, new Object[0]);
    } finally {
      TrafficUtil.clearThreadStatsTag();
    }
    return null;
  }
}
