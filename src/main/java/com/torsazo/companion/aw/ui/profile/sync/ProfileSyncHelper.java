/*
 * Posts the profile values stored in AccountPrefs, with the account id, as one JSON object and
 * reports success or failure. The request runs asynchronously on one client shared by every
 * instance, and each result is handed to the optional callback on the main thread.
 */
package com.torsazo.companion.aw.ui.profile.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.torsazo.assistant.account.data.model.AccountInfo;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the health profile saved in AccountPrefs (gender, birthday, height, weight, step and
 * active-hour goals) to the account server for the signed-in account.
 */
public class ProfileSyncHelper {
  public static final String PROFILE_URL = "https://api.example/account/v1/health_profile";
  /**
   * Shared by all helpers so every upload reuses one client.
   */
  private static final OkHttpClient CLIENT = new OkHttpClient();

  /** Hears, on the main thread, whether the upload was accepted. */
  public interface SyncCallback {
    void onSynced(boolean success);
  }

  private final Context context;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public ProfileSyncHelper(Context context) {
    this.context = context;
  }

  public void sync(AccountInfo account) {
    // The result of this call is dropped.
    sync(account, null);
  }

  public void sync(AccountInfo account, SyncCallback callback) {
    // Without an account or its id nothing is sent and the callback hears false.
    if (account == null || account.accountId == null) {
      deliver(callback, false);
      return;
    }
    // Only the id comes from account; every other value is read from AccountPrefs, so edits must
    // be saved there first.
    JsonObject profile = new JsonObject();
    profile.addProperty("accountId", account.accountId);
    profile.addProperty("sex", AccountPrefs.getGender());
    profile.addProperty("birthday", AccountPrefs.getBirthday());
    profile.addProperty("height", AccountPrefs.getHeight());
    profile.addProperty("weight", AccountPrefs.getWeight());
    profile.addProperty("stepGoal", AccountPrefs.getStepGoal());
    profile.addProperty("activeHourGoal", AccountPrefs.getActiveHourGoal());
    Request request = new Request.Builder()
        .url(ServerSettings.url(PROFILE_URL))
        .header("Authorization", "Bearer " + (account.sessionId == null ? "" : account.sessionId))
        .post(RequestBody.create(profile.toString(), MediaType.get("application/json")))
        .build();
    // enqueue returns at once; OkHttp calls back on a background thread.
    CLIENT.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        deliver(callback, false);
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Any 2xx status counts as success; the response is closed because its body is never read.
        boolean ok = response.isSuccessful();
        response.close();
        deliver(callback, ok);
      }
    });
  }

  private void deliver(SyncCallback callback, boolean success) {
    if (callback != null) {
      // Posting moves the result to the main thread so callers can update views.
      mainHandler.post(() -> callback.onSynced(success));
    }
  }
}
