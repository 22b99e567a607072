/*
 * Sends bytes on a path to one node through the Wearable MessageApi; WearCall's deliver hands the
 * pending result to the subscriber, mapped to its request id.
 */
package app.core;

import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Sends one message to one node; the result is the request id.
 */
public class SendMessageCall extends WearCall implements Single.OnSubscribe<Integer> {
    private final String nodeId;
    private final String path;
    private final byte[] data;

    public SendMessageCall(RxWear rxWear, String nodeId, String path, byte[] data, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    @Override
    public void call(SingleSubscriber<? super Integer> subscriber) {
        // client() supplies the wearable API client, and the lambda turns the send result into its
        // request id.
        deliver(Wearable.MessageApi.sendMessage(client(), nodeId, path, data), subscriber,
                r -> r.getRequestId());
    }
}
