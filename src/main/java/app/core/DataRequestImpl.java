/*
 * Each method wraps a new operation holding this instance and the client, and returns whatever the
 * client's enqueue hands back.
 */
package app.core;

public final class DataRequestImpl implements WearableQueryApi {

    @Override
    public final PendingCall<WearableQueryApi.Listener> getListener(ApiClientBase apiClientBase){
        return apiClientBase.enqueue(new ListenerResultOperation(this , apiClientBase));
    }
    @Override
    public final PendingCall<WearableQueryApi.Result> getResult(ApiClientBase apiClientBase){
        return apiClientBase.enqueue(new StatusResultOperation(this , apiClientBase));
    }

}
