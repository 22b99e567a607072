package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * What a permission request runs through: a Context or a Fragment that checks permissions, tells
 * whether to show a rationale and starts the settings screens for a result.
 */
public abstract class PermissionHost {

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(String permission);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public boolean isGranted(String permission) {
        Context context = getContext();
        return context != null && ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
