/*
 * Collects the distinct visible labels of activities that answer the main launcher intent, in the
 * order the package manager returns them.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/** Names of the apps a launcher shows, for "open <app>" commands. */
public final class AppsManager {

    private AppsManager() {
    }

    public static Set<String> getAppNames() {
        Set<String> names = new LinkedHashSet<>();
        Context context = AppContext.get();
        // Without a context the empty set is returned rather than null.
        if (context == null) {
            return names;
        }
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            CharSequence label = info.loadLabel(pm);
            // Missing or empty labels are skipped, and equal labels collapse into one entry.
            if (label != null && label.length() > 0) {
                names.add(label.toString());
            }
        }
        return names;
    }
}
