package com.torsazo.android.common.api;

/** Receives the result of an asynchronous API call. */
public interface ResultCallback<R> {
    void onResult(R result);
}
