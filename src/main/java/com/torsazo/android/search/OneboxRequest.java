package com.torsazo.android.search;

/** A search-API request from the watch: the task (search kind) and its query. */
public class OneboxRequest {
    public String task;
    public String query;
    public String msgId;

    public String getTask() {
        return task;
    }
}
