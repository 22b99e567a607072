package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torsazo.companion.BrowserActivity;

/**
 * Opens a link action: a web page in the app's browser under the given title, any other link with
 * the app the system picks for it (nothing happens when there is none).
 */
public class LinkRouter {

    public static void open(Context context, String title, LinkAction action) {
        if (action == null || TextUtils.isEmpty(action.link)) {
            return;
        }
        if (action.target == LinkAction.TARGET_WEB && action.link.startsWith("http")) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(BrowserActivity.EXTRA_URL, action.link);
            intent.putExtra(BrowserActivity.EXTRA_TITLE, title);
            intent.putExtra(BrowserActivity.EXTRA_CAN_GO_BACK, true);
            context.startActivity(intent);
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.link)));
        } catch (ActivityNotFoundException e) {
            Logger.log("LinkRouter", "no app for %s", action.link);
        }
    }
}
