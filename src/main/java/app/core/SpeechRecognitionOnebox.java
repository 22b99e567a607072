package app.core;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Results of the onebox search API. */
public final class SpeechRecognitionOnebox {

    private SpeechRecognitionOnebox() {
    }

    /** The server's answer (JSON text) with its message id, or a failed status. */
    public static class OneboxResult implements Result {
        public final Status status;
        public final String response;
        public final String msgId;

        public OneboxResult(Status status, String response, String msgId) {
            this.status = status;
            this.response = response;
            this.msgId = msgId;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public String getResponse() {
            return response;
        }

        public String getMsgId() {
            return msgId;
        }
    }
}
