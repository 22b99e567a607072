package com.torsazo.assistant.account.data;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.companion.aw.base.ServerSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the account server (password, profile, avatar, verify codes, logout) for the
 * signed-in session. Each call answers once, on the main thread; {@link #cancelAll()} drops the
 * answers of the calls still on their way.
 */
public class AccountApi {
  public static final String BASE_URL = "https://api.example/account/v1/";
  private static final OkHttpClient CLIENT = new OkHttpClient();
  private static final MediaType JSON = MediaType.get("application/json");

  /**
   * Hears the body of a 2xx answer, or the failure: the HTTP status (0 when no answer came) and the
   * server's "message" (null when it gave none).
   */
  public interface ApiCallback {
    void onSuccess(JSONObject body);

    void onFailure(int status, String message);
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<Call> calls = new ArrayList<>();
  private final String token;

  public AccountApi(String token) {
    this.token = token == null ? "" : token;
  }

  /** Step 1 of a password change: the server checks the new password (hash) may be used. */
  public void checkPassword(String newPassword, ApiCallback callback) {
    post("password/check", json("password", newPassword), callback);
  }

  public void changePassword(String oldPassword, String newPassword, ApiCallback callback) {
    post("password", json("oldPassword", oldPassword, "newPassword", newPassword), callback);
  }

  public void getProfile(String userId, String deviceId, ApiCallback callback) {
    enqueue(request("profile?userId=" + (userId == null ? "" : userId) + "&deviceId="
        + (deviceId == null ? "" : deviceId)).get().build(), callback);
  }

  /** Sends the profile fields to change ("nickName", "region"); the answer is the whole profile. */
  public void updateProfile(JSONObject fields, ApiCallback callback) {
    post("profile", fields, callback);
  }

  /** Uploads a JPEG picture; the answer holds its address under "headUrl". */
  public void uploadAvatar(byte[] jpeg, ApiCallback callback) {
    enqueue(request("avatar").post(RequestBody.create(jpeg, MediaType.get("image/jpeg"))).build(),
        callback);
  }

  public void logout(ApiCallback callback) {
    post("logout", new JSONObject(), callback);
  }

  /** Has a verify code sent to the account (phone number or e-mail) for the flow "type". */
  public void sendCode(String type, String account, ApiCallback callback) {
    post("code", json("type", type, "account", account), callback);
  }

  public void verifyCode(String type, String account, String code, ApiCallback callback) {
    post("code/verify", json("type", type, "account", account, "code", code), callback);
  }

  /** Verifies the code and makes the account the signed-in account's new e-mail or phone. */
  public void updateAccount(String account, String code, ApiCallback callback) {
    post("account/update", json("account", account, "code", code), callback);
  }

  /** Verifies the code for binding a third-party sign-in; the answer tells "registered". */
  public void verifyBindThirdParty(String account, String code, String thirdPartyType,
                                   String thirdPartyUid, ApiCallback callback) {
    post("code/verify", json("type", "rest_bind_third_party", "account", account, "code", code,
        "thirdPartyType", thirdPartyType, "thirdPartyUid", thirdPartyUid), callback);
  }

  public synchronized void cancelAll() {
    for (Call call : calls) {
      call.cancel();
    }
    calls.clear();
  }

  private Request.Builder request(String path) {
    return new Request.Builder().url(ServerSettings.url(BASE_URL + path))
        .header("Authorization", "Bearer " + token);
  }

  private void post(String path, JSONObject body, ApiCallback callback) {
    enqueue(request(path).post(RequestBody.create(body.toString(), JSON)).build(), callback);
  }

  private synchronized void enqueue(Request request, ApiCallback callback) {
    Call call = CLIENT.newCall(request);
    calls.add(call);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        deliver(call, callback, null, 0, null);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        JSONObject body;
        try {
          String text = response.body().string();
          body = new JSONObject(text.isEmpty() ? "{}" : text);
        } catch (JSONException e) {
          body = new JSONObject();
        } catch (IOException e) {
          deliver(call, callback, null, 0, null);
          return;
        } finally {
          response.close();
        }
        if (response.isSuccessful()) {
          deliver(call, callback, body, response.code(), null);
        } else {
          deliver(call, callback, null, response.code(), body.optString("message", null));
        }
      }
    });
  }

  private void deliver(Call call, ApiCallback callback, JSONObject body, int status,
      String message) {
    mainHandler.post(() -> {
      synchronized (AccountApi.this) {
        if (call.isCanceled() || !calls.remove(call)) {
          return;
        }
      }
      if (body != null) {
        callback.onSuccess(body);
      } else {
        callback.onFailure(status, message);
      }
    });
  }

  private static JSONObject json(String... pairs) {
    JSONObject object = new JSONObject();
    try {
      for (int i = 0; i + 1 < pairs.length; i += 2) {
        object.put(pairs[i], pairs[i + 1]);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return object;
  }
}
