package app.core;

/**
 * Empty abstract base, typed by the ApiResult subtype it stands for.
 */
public abstract class PendingResult2<R extends ApiResult> {
}
