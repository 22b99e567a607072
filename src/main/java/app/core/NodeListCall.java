/*
 * A Single that asks the Wearable node API for the connected nodes on the call's client and emits
 * their list. The timeout is kept by WearCall.
 */
package app.core;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.SingleSubscriber;

/**
 * The connected nodes.
 */
public class NodeListCall extends WearCall implements Single.OnSubscribe<List<Node>> {
    public NodeListCall(RxWear rxWear, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
    }

    @Override
    public void call(SingleSubscriber<? super List<Node>> subscriber) {
        deliver(Wearable.NodeApi.getConnectedNodes(client()), subscriber, r -> r.getNodes());
    }
}
