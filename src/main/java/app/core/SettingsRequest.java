/*
 * Registers a one-shot activity lifecycle watcher on the application, then opens the system
 * app-details page for this package. The watcher notes that some activity of the app paused. On
 * the next resume after that, it unregisters itself and runs onReturn if one is set. The callback
 * reads the onReturn field when it fires, so a value set after start still takes effect.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens this app's page of the system settings; the onReturn action runs when the user comes
 * back (the next time one of the app's screens resumes).
 */
public class SettingsRequest {

    private final Context context;
    private Runnable onReturn;

    public SettingsRequest(Context context) {
        this.context = context;
    }

    public SettingsRequest onReturn(Runnable onReturn) {
        this.onReturn = onReturn;
        return this;
    }

    public void start() {
        // The watcher is registered on the application, so it hears pauses and resumes of every
        // activity of the app, not just the caller's.
        Application application = (Application) context.getApplicationContext();
        // Registered before startActivity so the pause caused by leaving for the settings page is
        // not missed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityPaused(Activity activity) {
                // Any activity of the app pausing sets this. A resume seen before the first pause
                // is ignored.
                left = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (left) {
                    // Unregistered before running onReturn, so it fires once and later resumes do
                    // nothing.
                    application.unregisterActivityLifecycleCallbacks(this);
                    if (onReturn != null) {
                        onReturn.run();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to start in, so the settings page is
            // given a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
