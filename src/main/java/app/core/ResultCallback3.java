package app.core;

/**
 * Single callback that receives the result as the ApiResult subtype R.
 */
public interface ResultCallback3<R extends ApiResult> {
    void onResult(R result);
}
