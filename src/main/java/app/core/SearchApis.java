/*
 * Runs onebox searches off the main thread. executeQuery hands back a PendingOneboxResult at once
 * and queues the blocking HTTP post on a single worker thread, which stores the outcome in that
 * pending object. Whichever comes second, setResult or setResultCallback, triggers delivery,
 * posted to the main looper, so a caller may attach its callback before or after the answer
 * arrives. Failures never throw: they come back as a result with an error status and an empty
 * body.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.search.OneboxRequest;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The search server's APIs. */
public final class SearchApis {
    public static final OneboxApi onebox = new OneboxApi();

    private SearchApis() {
    }

    /** Onebox search: posts the request and answers on the main thread. */
    public static class OneboxApi {
        public static final String URL = "https://" + ServerHosts.searchHost + "/search/onebox";
        /**
         * A single thread runs queries one at a time, in the order they were submitted.
         */
        public final ExecutorService executor =
                Executors.newSingleThreadExecutor(new NamedThreadFactory("OneboxApi", -2));

        public PendingOneboxResult executeQuery(GoogleApiClient client, final OneboxRequest request) {
            final PendingOneboxResult pending = new PendingOneboxResult();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    pending.setResult(query(request));
                }
            });
            return pending;
        }

        public final SpeechRecognitionOnebox.OneboxResult query(OneboxRequest request) {
            // When the request has no msgId, a fresh one is made so the result still carries an
            // id.
            String msgId = request.msgId != null ? request.msgId : IdGenerator.newId();
            Request httpRequest = new Request.Builder().url(ServerSettings.url(URL))
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            JsonUtils.toJson(request))).build();
            try {
                Response response = HttpClientProvider.getInstance().newCall(httpRequest).execute();
                // The body is read before the status check; on failure its text is dropped and the
                // result gets an empty string.
                String body = response.body().string();
                // A non-2xx reply becomes ERROR with the code in the message; for example, a 503
                // reply gives "HTTP 503".
                if (!response.isSuccessful()) {
                    return new SpeechRecognitionOnebox.OneboxResult(
                            new Status(CommonStatusCodes.ERROR, "HTTP " + response.code()), "", msgId);
                }
                return new SpeechRecognitionOnebox.OneboxResult(new Status(CommonStatusCodes.SUCCESS), body, msgId);
            } catch (IOException e) {
                return new SpeechRecognitionOnebox.OneboxResult(
                        new Status(CommonStatusCodes.NETWORK_ERROR, e.toString()), "", msgId);
            }
        }
    }

    /** A result to come; the callback runs on the main thread once both are there. */
    public static class PendingOneboxResult {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public SpeechRecognitionOnebox.OneboxResult result;
        public ResultCallback<SpeechRecognitionOnebox.OneboxResult> callback;

        /**
         * Both setters are synchronized on this object, so only one of them runs deliver at a
         * time.
         */
        public synchronized void setResultCallback(ResultCallback<SpeechRecognitionOnebox.OneboxResult> callback) {
            this.callback = callback;
            deliver();
        }

        synchronized void setResult(SpeechRecognitionOnebox.OneboxResult result) {
            this.result = result;
            deliver();
        }

        /**
         * Callers hold the lock when this runs. Clearing callback means each attached callback is
         * called at most once; the result is kept, so a callback set later gets the same result
         * again.
         */
        private void deliver() {
            if (result == null || callback == null) {
                return;
            }
            // The posted runnable uses these copies, so later changes to the fields do not affect
            // a delivery already queued.
            final SpeechRecognitionOnebox.OneboxResult delivered = result;
            final ResultCallback<SpeechRecognitionOnebox.OneboxResult> target = callback;
            callback = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onResult(delivered);
                }
            });
        }
    }
}
