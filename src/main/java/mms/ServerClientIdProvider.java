package mms;

import android.content.Context;

import com.torsazo.companion.R;

/**
 * The OAuth client id of the app's server, which Google sign-in asks an id token for; it ships as
 * the string resource server_client_id.
 */
public class ServerClientIdProvider {
    private static ServerClientIdProvider instance;
    private final Context context;

    private ServerClientIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServerClientIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ServerClientIdProvider(context);
        }
        return instance;
    }

    public String getServerClientId() {
        return context.getString(R.string.server_client_id);
    }
}
