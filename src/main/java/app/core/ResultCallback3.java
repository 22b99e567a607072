package app.core;

import com.google.android.gms.common.api.Result;

/**
 * Single callback that receives the result as the Result subtype R.
 */
public interface ResultCallback3<R extends Result> {
    void onResult(R result);
}
