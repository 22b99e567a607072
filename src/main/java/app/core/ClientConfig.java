package app.core;

import android.content.Context;

/**
 * The app's Google sign-in settings. The OAuth client id is the string resource
 * "default_web_client_id", as the Google services tooling names it; without it the id is null.
 */
public class ClientConfig {

    private static ClientConfig instance;

    private final String clientId;

    public ClientConfig(Context context) {
        int id = context.getResources().getIdentifier("default_web_client_id", "string", context.getPackageName());
        clientId = id == 0 ? null : context.getString(id);
    }

    public static synchronized ClientConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getClientId() {
        return clientId;
    }
}
