/*
 * Two execute overloads, one starting initialisation and one sending an UpgradeRequest, each given
 * a Context.
 */
package app.core;

import android.content.Context;

/**
 * Runs upgrade requests.
 */
public interface UpgradeClient {

    void execute(Context context, InitialisationRequest request);

    void execute(Context context, UpgradeRequest request);
}
