package app.core;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.torsazo.companion.TorsazoClient;

import java.util.concurrent.TimeUnit;

import rx.SingleSubscriber;

/**
 * Base of the RxWear calls: the app's Wearable connection, the call's timeout (RxWear's default
 * when none is given) and the hand-over of a pending result to a subscriber.
 */
abstract class WearCall {
    final RxWear rxWear;
    final Long timeout;
    final TimeUnit unit;

    WearCall(RxWear rxWear, Long timeout, TimeUnit unit) {
        this.rxWear = rxWear;
        this.timeout = timeout != null ? timeout : RxWear.getDefaultTimeout();
        this.unit = unit != null ? unit : RxWear.getTimeUnit();
    }

    GoogleApiClient client() {
        return TorsazoClient.getInstance(rxWear.getContext());
    }

    interface Mapper<R extends Result, T> {
        T map(R result);
    }

    /** Success maps the result; a failed status (a timeout too) is an error. */
    <R extends Result, T> void deliver(PendingResult<R> pending, SingleSubscriber<? super T> subscriber,
            Mapper<R, T> mapper) {
        ResultCallback<R> callback = result -> {
            if (result.getStatus().isSuccess()) {
                subscriber.onSuccess(mapper.map(result));
            } else {
                subscriber.onError(new IllegalStateException("Wear call failed: " + result.getStatus()));
            }
        };
        if (timeout != null && unit != null) {
            pending.setResultCallback(callback, timeout, unit);
        } else {
            pending.setResultCallback(callback);
        }
    }

    /** Blocking form for the Callable calls; must not run on the main thread. */
    <R extends Result> R await(PendingResult<R> pending) {
        R result = timeout != null && unit != null ? pending.await(timeout, unit) : pending.await();
        if (!result.getStatus().isSuccess()) {
            throw new IllegalStateException("Wear call failed: " + result.getStatus());
        }
        return result;
    }
}
