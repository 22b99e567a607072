package com.torsazo.watch.net;

/** The body of a question-answering request to the search server. */
public class QaRequest {
    public String query;
    public String task;
    public String deviceId;
    public String packageName;
    public long timestamp;
    public String msgId;

    public String getTask() {
        return task;
    }

    @Override
    public String toString() {
        return "QaRequest{query=" + query + ", task=" + task + ", deviceId=" + deviceId + "}";
    }
}
