package app.core;

import android.content.Context;

/** Prepares what the watch's onebox actions need on the phone: the contact cache for calls. */
public final class OneBoxHelper {

    private OneBoxHelper() {
    }

    public static void init(Context context) {
        ContactManager.init(context.getApplicationContext());
    }
}
