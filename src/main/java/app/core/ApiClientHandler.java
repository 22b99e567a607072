/*
 * Routes messages arriving on the given looper to the owning GoogleApiClientImpl: what code 2
 * triggers a reconnect, code 1 a resume, and any other code is logged as a warning and otherwise
 * ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class ApiClientHandler extends Handler
{
    /**
     * Set once in the constructor and passed to the static reconnect and resume calls on every
     * handled message.
     */
    public GoogleApiClientImpl client;
    
    public ApiClientHandler(final GoogleApiClientImpl client, final Looper looper) {
        super(looper);
        this.client = client;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                final int what = message.what;
                // 31 is only the starting capacity; the builder grows if the id's digits need more
                // room.
                final StringBuilder sb = new StringBuilder(31);
                sb.append("Unknown message id: ");
                sb.append(what);
                Log.w("GoogleApiClientImpl", sb.toString());
                break;
            }
            case 2: {
                GoogleApiClientImpl.reconnect(this.client);
                break;
            }
            case 1: {
                GoogleApiClientImpl.resume(this.client);
                break;
            }
        }
    }
}
