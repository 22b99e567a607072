/*
 * An Rx Single source that puts a caller-built data request through the Wear Data API and gives
 * the subscriber a PutDataResult with the stored item's URI. Every subscription puts the same
 * request again.
 */
package app.core;

import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Puts one data item.
 */
public class PutDataCall extends WearCall implements Single.OnSubscribe<PutDataResult> {
    private final PutDataRequest request;

    public PutDataCall(RxWear rxWear, PutDataRequest request, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
        this.request = request;
    }

    @Override
    public void call(SingleSubscriber<? super PutDataResult> subscriber) {
        deliver(Wearable.DataApi.putDataItem(client(), request), subscriber,
                r -> new PutDataResult(r.getDataItem().getUri()));
    }
}
