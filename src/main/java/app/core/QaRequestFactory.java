package app.core;

import android.content.Context;
import android.provider.Settings;

import com.torsazo.speech.onebox.QueryParam;
import com.torsazo.watch.net.QaRequest;

/** Builds the question-answering request for a watch query. */
public final class QaRequestFactory {

    private QaRequestFactory() {
    }

    /** msgId may be null; the server then gives the answer an id of its own. */
    public static QaRequest create(Context context, QueryParam param, String msgId, String queryType) {
        QaRequest request = new QaRequest();
        request.query = param.keyword;
        request.task = queryType;
        request.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        request.packageName = context.getPackageName();
        request.timestamp = System.currentTimeMillis();
        request.msgId = msgId;
        return request;
    }
}
