package app.core;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Volley request of RestApiManager: sends the given body with its content type and hands the parsed answer or the
 * error to the listener, unless the activity that made it is finishing.
 */
public abstract class RestRequest<T> extends Request<T> {

    public interface Listener<T> {
        void onSuccess(T response);

        /** noNetwork is true when the call was not sent because the device is offline. */
        void onError(VolleyError error, boolean noNetwork);
    }

    public final Activity activity;
    public final String contentType;
    public final byte[] body;
    public final Listener<T> listener;

    public RestRequest(Activity activity, int method, String url, String contentType, byte[] body, Listener<T> listener) {
        super(method, url, null);
        this.activity = activity;
        this.contentType = contentType;
        this.body = body;
        this.listener = listener;
    }

    private boolean canDeliver() {
        return listener != null && (activity == null || !activity.isFinishing());
    }

    @Override
    public String getBodyContentType() {
        return contentType != null ? contentType : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public void deliverResponse(T response) {
        if (canDeliver()) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (canDeliver()) {
            listener.onError(error, false);
        }
    }
}
