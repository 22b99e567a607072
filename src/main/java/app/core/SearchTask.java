/*
 * Base for AsyncTasks that fetch search results over HTTP. request sends a GET, or a POST when a
 * body is given, and returns the body bytes, or null with errorCode set: 2 for a bad URL, 1 for a
 * non-200 status, 3 for an I/O error. onPreExecute requires a callback and calls its onComplete
 * before the background work. onPostExecute then reports either the error code or the body decoded
 * as a String. errorCode is the state shared between request and onPostExecute.
 */
package app.core;

import android.os.AsyncTask;

import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 搜索服务而来的任务
 */

public abstract class SearchTask extends AsyncTask<String, Integer, byte[]> {

    public StatusCallback callback = null;
    public int errorCode = 0;
    public boolean privacyMode = false;

    public SearchTask(StatusCallback cb) {
        callback = cb;
    }

    /**
     * A charset of 0 gzips the body and marks it with Content-Encoding. Any other value sends the
     * body uncompressed as application/json.
     */
    public byte[] request(String url, String post, int charset) {
        final String TAG = "SearchTask";

        SpeechLogger.debug("[SpeechSDK]" + TAG, "url: " + url);
        if (post != null) {
            // Privacy mode hides only the body; the URL is still logged above.
            if (privacyMode) {
                SpeechLogger.debug("[SpeechSDK]" + TAG, "privacy post body, skip");
            } else {
                SpeechLogger.debug("[SpeechSDK]" + TAG, "post: " + post);
            }
        }

        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            SpeechLogger.error("[SpeechSDK]" + TAG, "MalformedURLException");
        }

        // Reached when the URL could not be parsed, so errorCode 2 marks the failure.
        if (u == null) {
            SpeechLogger.error("[SpeechSDK]" + TAG, "Url is null");
            errorCode = 2;
            return null;
        }

        byte result[] = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) u.openConnection();
            String req = "GET";
            if (post != null) {
                req = "POST";
            }
            conn.setRequestMethod(req);
            // Connecting and reading each time out after 30 seconds.
            conn.setConnectTimeout(30000); // 30s
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);

            if (post != null) {
                byte[] postSrc;
                if (charset == 0) {
                    // getBytes encodes with the platform default charset.
                    postSrc = GzipUtil.compress(post.getBytes());
                    conn.setRequestProperty("Content-Encoding", "gzip");
                } else {
                    postSrc = post.getBytes();
                    conn.setRequestProperty("Content-type","application/json");
                }
                // Output must be enabled before getOutputStream is called.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(postSrc);
                conn.getOutputStream().flush();
            }

            int code = conn.getResponseCode();
            // Only 200 counts as success. Any other status, including other 2xx codes, sets
            // errorCode 1 and leaves result null.
            if (code == 200) {
                int i;
                byte[] temp = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                in = conn.getInputStream();
                // Copies the body in 1 KB chunks until read returns -1 at end of stream.
                while ((i = in.read(temp, 0, temp.length)) != -1) {
                    baos.write(temp, 0, i);
                }
                baos.flush();
                result = baos.toByteArray();
            } else {
                errorCode = 1;
            }
        } catch (IOException e) {
            SpeechLogger.errorWithThrowable("[SpeechSDK]" + TAG, "IOException ", e);
            errorCode = 3;
        } finally {
            // A failure while closing the stream is ignored so that disconnect still runs and the
            // result is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(byte[] result) {
        // A non-zero errorCode takes precedence over any result bytes.
        if (errorCode != 0) {
            callback.onError(errorCode);
            SpeechLogger.debug("[SpeechSDK]SearchTask", "error: " + errorCode);
        } else if (result != null) {
            // Bytes are decoded with the platform default charset.
            String s = new String(result);
            SpeechLogger.debug("[SpeechSDK]SearchTask", "result:" + s);
            callback.onData(s);
        } else {
            // A null result with errorCode still 0 is reported as error 2.
            callback.onError(2);
            SpeechLogger.debug("[SpeechSDK]SearchTask", "error: " + 2);
        }

        super.onPostExecute(result);
    }

    public void setPrivacyMode(boolean privacyMode) {
        this.privacyMode = privacyMode;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        Preconditions.checkState(callback != null, "Callback is null!");
        // onComplete fires on the UI thread before the background work begins.
        callback.onComplete();
    }

}
