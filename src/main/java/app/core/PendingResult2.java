package app.core;

import com.google.android.gms.common.api.Result;

/**
 * Empty abstract base, typed by the Result subtype it stands for.
 */
public abstract class PendingResult2<R extends Result> {
}
