/*
 * Callbacks for start, stop, saving state into a Bundle, and destroy.
 */
package app.core;

import android.os.Bundle;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onSaveState(Bundle state);

    void onDestroy();

}
