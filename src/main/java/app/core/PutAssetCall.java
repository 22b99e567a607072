/*
 * An Rx Single source that stores one asset as a Wear data item. It hands the stored item's URI,
 * wrapped in an AssetResult, to the subscriber through WearCall's deliver.
 */
package app.core;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Puts an asset in the data item /asset/&lt;node or all&gt;/&lt;digest&gt;.
 */
public class PutAssetCall extends WearCall implements Single.OnSubscribe<WearDataApi.AssetResult> {
    private final Recipient recipient;
    private final Asset asset;

    public PutAssetCall(RxWear rxWear, Recipient recipient, Asset asset, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
        this.recipient = recipient;
        this.asset = asset;
    }

    @Override
    public void call(SingleSubscriber<? super WearDataApi.AssetResult> subscriber) {
        // A null recipient and a recipient with a null node id both address all nodes.
        String to = recipient != null && recipient.nodeId != null ? recipient.nodeId : "all";
        // The last path segment is the current time in milliseconds, so each subscription writes a
        // new item.
        PutDataRequest request = PutDataRequest.create("/asset/" + to + "/" + System.currentTimeMillis());
        request.putAsset("asset", asset);
        deliver(Wearable.DataApi.putDataItem(client(), request), subscriber,
                r -> new WearDataApi.AssetResult(r.getDataItem().getUri()));
    }
}
