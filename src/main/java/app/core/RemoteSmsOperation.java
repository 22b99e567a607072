/*
 * Remote request that passes the stored addresses and sub id to the connected service along with
 * an SmsCallback. A failure is reported as an SmsResult carrying the status and no data.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

public final class RemoteSmsOperation extends UriRequestBase {
	public String cachedAddresses;
	public int cachedSubId;

	public RemoteSmsOperation(RequestContext manager, ApiClientBase apiClient, String addresses, int subId) {
		super(apiClient);
		cachedAddresses = addresses;
		cachedSubId = subId;
	}

	@Override
	public final Result createFailedResult(Status status) {
		return new SmsResult(status, null);
	}

	@Override
	public final void doExecute(ApiClient7.Client client) throws RemoteException {
		// The client must be a RemoteClient; any other type throws ClassCastException.
		ClientHandle h = (RemoteClient) client;
		((RemoteService) h.getService()).execute(new SmsCallback(this), cachedAddresses, cachedSubId);
	}
}
