/*
 * Adapts a Fragment to PermissionHost, so the rationale check, the context and activity launches
 * that return a result all go through the fragment. Below API 23 the rationale check returns false
 * without asking the fragment.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * 以Fragment为宿主申请权限。
 */
public class FragmentPermissionHost extends PermissionHost {

    public Fragment fragment;

    public FragmentPermissionHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            return fragment.shouldShowRequestPermissionRationale(permission);
        }
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached.
        return fragment.getContext();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
