/*
 * PermissionHost backed by any Context. Behaviour that needs an Activity is used only when the
 * context is an Activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

/**
 * 以Context为宿主申请权限。 A rationale can only be asked of an Activity; results come back to it.
 */
public class ContextPermissionHost extends PermissionHost {

    public Context context;

    public ContextPermissionHost(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // A context that is not an Activity always answers false.
        return context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A context that is not an Activity cannot receive a result, so the intent starts in a
            // new task and requestCode goes unused.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
