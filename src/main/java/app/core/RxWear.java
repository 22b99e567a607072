/*
 * Process-wide holder of the application context. The nested static clients turn wearable
 * operations into rx Single or Observable streams. Each client method passes the singleton, plus
 * an optional timeout and unit, to a call object; the shorter variants pass null for both. Any
 * client method throws IllegalStateException unless init was called earlier. sendMessageToNodes
 * sends to every node from the node query and emits one Integer per send.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public class RxWear {
    /**
     * Returned as is by getDefaultTimeout; null until assigned.
     */
    public static Long defaultTimeout;
    public static TimeUnit timeUnit;
    public static RxWear instance;
    /**
     * Stores the application context so the singleton does not hold onto the context it was given.
     */
    public final Context context;


    public RxWear(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RxWear getInstance() {
        return requireInstance();
    }

    public static RxWear requireInstance() {
        // Client methods reach the singleton through here, so every one of them fails until init
        // has run.
        if (instance == null) {
            throw new IllegalStateException("RxWear not initialized");
        }

        return instance;
    }

    public static Long getDefaultTimeout() {
        return defaultTimeout;
    }

    public static TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls with other contexts are ignored.
        if (instance == null) {
            instance = new RxWear(context);
        }
    }

    public Context getContext() {
        return context;
    }

    public static class WearNodeClient {

        /**
         * Same stream as queryNodes, returned as a raw Observable.
         */
        public static Observable getNodes(Long timeout, TimeUnit unit) {
            return queryNodes(timeout, unit);
        }

        public static Observable<Node> getNodesDefault() {
            return queryNodes(null, null);
        }

        public static Observable<Node> queryNodes(Long timeout, TimeUnit unit) {
            // The node list comes as a single value and is flattened so that each node is emitted
            // on its own. An empty list completes without emitting.
            return Single.create(new NodeListCall(RxWear.getInstance(), timeout, unit))
                    .flatMapObservable(new Func1<List<Node>, Observable<Node>>() {
                        @Override
                        public Observable<Node> call(List<Node> build) {
                            return Observable.from(build);
                        }
                    });
        }

        @Deprecated
        public static Observable<LocalNode> getLocalNodeDefault() {
            return getLocalNode(null, null);
        }

        public static Observable<LocalNode> getLocalNode(Long timeout, TimeUnit unit) {
            // fromCallable runs the call on each subscription, not when this method is invoked.
            return Observable.fromCallable(new LocalNodeCall(RxWear.getInstance(), timeout, unit));
        }
    }

    public static class WearMessageClient {
        public static Single sendMessage(String nodeId, String path, byte[] data, Long timeout, TimeUnit unit) {
            return sendMessageObservable(nodeId, path, data, timeout, unit);
        }

        public static Single<Integer> sendMessageObservable(String nodeId, String path, byte[] data, Long timeout, TimeUnit unit) {
            // Single.create runs the call separately for each subscriber.
            return Single.create(new SendMessageCall(RxWear.getInstance(), nodeId, path, data, timeout, unit));
        }

        public static Observable<Integer> sendMessageDefault(String path, byte[] data) {
            return sendMessageToNodes(path, data, null, null);
        }

        /**
         * Queries the nodes and sends to each one. flatMap merges the results, so they may arrive
         * in any order, and an error from any send ends the stream.
         */
        public static Observable<Integer> sendMessageToNodes(String path, byte[] data, Long timeout, TimeUnit unit) {
            return WearNodeClient.getNodes(timeout, unit)
                    .flatMap(new Func1<Node, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(Node nodeID) {
                            return sendMessage(nodeID.getId(), path, data, timeout, unit).toObservable();
                        }
                    });
        }
    }

    public static class WearDataClient {
        public static Single<Integer> sendFile(Uri filePath) {
            return sendFileWithTimeout(filePath, null, null);
        }

        public static Single<Integer> sendFileWithTimeout(Uri filePath, Long timeout, TimeUnit unit) {
            return Single.create(new SendFileCall(RxWear.getInstance(), filePath, timeout, unit));
        }

        public static Single<WearDataApi.AssetResult> putAsset(Asset asset) {
            // Uses a null recipient.
            return putAssetTo(null, asset, null, null);
        }

        public static Single<WearDataApi.AssetResult> putAssetTo(Recipient recipient, Asset asset, Long timeout, TimeUnit unit) {
            return Single.create(new PutAssetCall(RxWear.getInstance(), recipient, asset, timeout, unit));
        }

        public static Observable<DataItemList> getDataItems() {
            return getDataItemsWithTimeout(null, null);
        }

        public static Observable<DataItemList> getDataItemsWithTimeout(Long timeout, TimeUnit unit) {
            return Observable.fromCallable(new DataItemsCall(RxWear.getInstance(), timeout, unit));
        }

        public static Single<PutDataResult> putDataItem(PutDataRequest request) {
            return putDataItemWithTimeout(request, null, null);
        }

        public static Single<PutDataResult> putDataItemWithTimeout(PutDataRequest request, Long timeout, TimeUnit unit) {
            return Single.create(new PutDataCall(RxWear.getInstance(), request, timeout, unit));
        }
    }
}
