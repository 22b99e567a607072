/*
 * Status callback whose handler discards every status it receives.
 */
package app.core;

import com.google.android.gms.common.api.Status;

public final class StatusResultHandler extends StatusCallbackBase {

    @Override
    public final void onStatusResult(Status status) {
        // no op
    }
}
