/*
 * Fetches this device's Wear node as a Callable. call blocks in await on the local-node request
 * made through the base class's client, then wraps the returned node in a LocalNode.
 */
package app.core;

import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * This device's node.
 */
public class LocalNodeCall extends WearCall implements Callable<LocalNode> {
    public LocalNodeCall(RxWear rxWear, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
    }

    @Override
    public LocalNode call() {
        return new LocalNode(await(Wearable.NodeApi.getLocalNode(client())).getNode());
    }
}
