package app.core;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

public final class FileUriRequest extends UriRequestBase {

    public Uri uri;

    /**
     * Creates a request that passes {@code uri} to the remote service.
     *
     * @param factory Not used.
     * @param client  Associated api client.
     * @param uri     The uri passed to the remote service.
     */
    public FileUriRequest(UriRequestFactory factory, ApiClientBase client, Uri uri) {
        super(client);
        this.uri = uri;
    }

    @Override
    public final void executeOnClient(ApiClient7.Client client) throws RemoteException {
        // The client must be a ClientImpl; any other type throws ClassCastException.
        ClientImpl clientImpl = (ClientImpl) client;
        Uri uri = this.uri;
        RemoteService service = (RemoteService) clientImpl.getService();
        // The callback wraps this request so the service's result is delivered back to it.
        ResultCallback2 callback = new ResultCallback2(this);
        service.getDataItem(callback, uri);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // A failed result carries the status and no data item.
        return new DataItemResult(status, null);
    }
}
