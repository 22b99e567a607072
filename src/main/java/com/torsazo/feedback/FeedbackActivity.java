/*
 * Collects the problem text and the contact, builds a JSON object from every intent extra plus
 * these two fields, and posts it with OkHttp. The reply arrives on an OkHttp thread and is passed
 * to the main thread. There a success closes the form, and a failure re-enables the button so the
 * user can retry.
 */
package com.torsazo.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The feedback form: the user writes the problem and a contact; it is sent to the feedback server
 * with the user's "wwid", the product ("type"), the topic ("sub_type") and any other extras the
 * caller passed (device details).
 */
public class FeedbackActivity extends AppCompatActivity {
  public static final String FEEDBACK_URL = "https://feedback.example/api/feedback";
  /**
   * Request body type; the JSON is sent as UTF-8.
   */
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

  private final OkHttpClient client = new OkHttpClient();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private EditText contentView;
  private EditText contactView;
  private Button submitView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    setTitle(R.string.feed_sub_list_title);
    contentView = findViewById(R.id.feedback_content);
    contactView = findViewById(R.id.feedback_contact);
    submitView = findViewById(R.id.feedback_submit);
    submitView.setOnClickListener(v -> submit());
  }

  private void submit() {
    String content = contentView.getText().toString().trim();
    // Whitespace-only text trims to empty, so it also gets the toast and nothing is sent.
    if (TextUtils.isEmpty(content)) {
      Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    JSONObject body = new JSONObject();
    try {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        for (String key : extras.keySet()) {
          // Each extra is sent as a string, so the number 3 becomes "3" and a null value becomes
          // "null".
          body.put(key, String.valueOf(extras.get(key)));
        }
      }
      // Put after the extras, so these two fields replace any extras that use the same keys.
      body.put("content", content);
      body.put("contact", contactView.getText().toString().trim());
    } catch (JSONException e) {
      return;
    }
    // Stays disabled until the result arrives, so repeated taps do not send the form twice.
    submitView.setEnabled(false);
    Request request = new Request.Builder().url(ServerSettings.url(FEEDBACK_URL))
        .post(RequestBody.create(body.toString(), JSON)).build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        mainHandler.post(() -> onSent(false));
      }

      @Override
      public void onResponse(Call call, Response response) {
        boolean ok = response.isSuccessful();
        // Closed here because the response body is never read.
        response.close();
        // Posted to the main thread because the callbacks run on an OkHttp thread and views must
        // be touched from the main thread.
        mainHandler.post(() -> onSent(ok));
      }
    });
  }

  private void onSent(boolean ok) {
    // The activity may have closed while the request ran; in that case the views and the toast are
    // skipped.
    if (isFinishing() || isDestroyed()) {
      return;
    }
    submitView.setEnabled(true);
    Toast.makeText(this, ok ? R.string.feedback_sent : R.string.feedback_failed,
        Toast.LENGTH_SHORT).show();
    if (ok) {
      finish();
    }
  }
}
