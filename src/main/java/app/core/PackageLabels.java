package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Facts about other installed apps.
 */
public final class PackageLabels {
    private PackageLabels() {
    }

    /** The class of the package's media-button receiver, or null when it has none. */
    public static String getReceiverClassName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers == null || receivers.isEmpty() ? null : receivers.get(0).activityInfo.name;
    }
}
