package app.core;

import android.net.Uri;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Shares a file with the watches as an asset of the data item /file/&lt;name&gt;; the result is the
 * status code.
 */
public class SendFileCall extends WearCall implements Single.OnSubscribe<Integer> {
    private final Uri file;

    public SendFileCall(RxWear rxWear, Uri file, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
        this.file = file;
    }

    @Override
    public void call(SingleSubscriber<? super Integer> subscriber) {
        PutDataRequest request = PutDataRequest.create("/file/" + file.getLastPathSegment());
        request.putAsset("file", Asset.createFromUri(file));
        request.setUrgent();
        deliver(Wearable.DataApi.putDataItem(client(), request), subscriber,
                r -> r.getStatus().getStatusCode());
    }
}
