/*
 * Process-wide user settings object, created when the class loads. Its constructor opens a disk
 * cache in the app's files directory and watches session changes, so an empty session id is
 * logged. On an io thread it also writes long-sit reminder defaults into the
 * ticpod_service_fastpair preferences when they are missing.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import rx.Observable;
import rx.schedulers.Schedulers;

public class UserConfig {
  /**
   * Built during class initialization, so AppContext.getApplication() must already return the
   * application.
   */
  public static UserConfig instance = new UserConfig();

  public int loadCount;
  public boolean dirty;
  public boolean initialized;
  /**
   * The voice assistant of the earbuds is on.
   */
  public boolean assistantEnabled;
  public AudioRecorder userProfile;

  public boolean paused;

  public SyncTask syncTask;

  public CacheStore cache;

  public UserConfig() {
    // Both limits are set to the int maximum, leaving size and count effectively unbounded.
    cache = CacheStore.open(
        new File(getContext().getFilesDir(), "ACache/ticpod_user_config"),
        2147483647L,
        Integer.MAX_VALUE);

    new HashMap<>();
    new HashMap<>();
    new HashMap<>();

    UserSession.addListener((sp, key) -> onPreferenceChanged(sp, key));
    final Observable<Integer> listObservable = Observable.just(0);
    // Observable.just(0) only triggers loadCacheConfig once on Schedulers.io(), keeping the
    // preference and cache reads off the constructing thread.
    listObservable.subscribeOn(Schedulers.io()).subscribe(integer -> loadCacheConfig(integer));
  }

  public static synchronized UserConfig getInstance() {
    return instance;
  }

  private void loadCacheConfig(Integer integer) {
    // The three long-sit values are set to true, 10:00 and 18:00 only when none is stored yet.
    if (!getContext().getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
        .contains("ticpod_longsit_extra_enable")) {
      applyLongSitDefaults();
    }
    try {
      HashMap localCacheMap = (HashMap) cache.get("config_CACHE_LAST_NOTIFY_MILLIS");
    } catch (Exception e) {
      Logger.error("UserConfig", "UserConfig: ", e);
    }
  }

  public final void applyLongSitDefaults() {
    PrefsHelper.putBoolean(getContext(), "ticpod_service_fastpair",
        "ticpod_longsit_extra_enable", true);
    PrefsHelper.putString(getContext(), "ticpod_service_fastpair",
        "ticpod_longsit_extra_start_time", "10:00");
    PrefsHelper.putString(getContext(), "ticpod_service_fastpair",
        "ticpod_longsit_extra_end_time", "18:00");
  }

  public void checkLogin() {
    String sessionId = UserSession.getSessionId();
    // TextUtils.isEmpty treats null and an empty string alike, so a missing session id is logged
    // too.
    if (TextUtils.isEmpty(sessionId)) {
      Logger.d("UserConfig", "user not login.");
    }
  }

  private void onPreferenceChanged(SharedPreferences sp, String key) {
    if ("key_session_id".equals(key)) {
      checkLogin();
    }
  }

  public final Context getContext() {
    return AppContext.getApplication();
  }

  public void setStatusFlag(byte b) {

  }
}
