/*
 * Subclasses build the launch Intent with fillIntent and supply only the dialog. onCreate reads
 * the extras and runs the first check. onRequestPermissionsResult then checks again and picks a
 * dialog. The DialogCallback answer either asks again through checkOrRequest, opens the settings
 * page, or ends the screen. The settings page's return is handled in onActivityResult. The
 * permission array is the only state these steps share, and each outcome the code handles closes
 * the screen through finishWith.
 */
package com.torsazo.wear.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions. It requests those still missing; when some are
 * refused it shows the rationale ("tips") with a choice to ask again, or, once the system no longer
 * asks, the "opt" text with a shortcut to the app's settings page. It finishes with RESULT_OK when
 * every permission is granted, else with RESULT_CANCELED.
 */
public abstract class BasePermissionActivity extends AppCompatActivity {
    /**
     * fillIntent writes these keys and onCreate reads them; the permissions extra is a String
     * array, and the other two are plain strings.
     */
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TIPS = "tips";
    public static final String EXTRA_OPTION = "option";
    /**
     * These codes keep the permission prompt and the settings round trip apart; results with any
     * other code are left to the superclass.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTINGS = 2;

    /** The answer of the dialog that the subclass shows. */
    public interface DialogCallback {
        /**
         * With the rationale dialog this asks again; with the settings dialog it opens the app's
         * settings page.
         */
        void onConfirm();

        /**
         * Either dialog's refusal ends the screen with RESULT_CANCELED.
         */
        void onCancel();
    }

    /**
     * Never null after onCreate, because a missing extra becomes an empty array.
     */
    private String[] permissions;
    private String tips;
    private String option;

    /**
     * Returns the same Intent so calls can be chained; a null tips or opt reaches the dialog as
     * null content.
     */
    protected static Intent fillIntent(Intent intent, String[] perms, String tips, String opt) {
        return intent.putExtra(EXTRA_PERMISSIONS, perms).putExtra(EXTRA_TIPS, tips)
                .putExtra(EXTRA_OPTION, opt);
    }

    /**
     * showOption is true for the ask-again dialog, whose content is tips, and false for the
     * settings shortcut, whose content is option. The subclass must call one method of listener,
     * or nothing further happens.
     */
    protected abstract void showPermissionDialog(boolean showOption, String content,
            DialogCallback listener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        tips = intent.getStringExtra(EXTRA_TIPS);
        option = intent.getStringExtra(EXTRA_OPTION);
        // With no permissions the missing list is empty, so the first check finishes with
        // RESULT_OK at once.
        if (permissions == null) {
            permissions = new String[0];
        }
        // Runs only on the first creation, so a screen rebuilt from saved state does not send a
        // second request.
        if (savedInstanceState == null) {
            checkOrRequest();
        }
    }

    /**
     * Checks the system each time instead of caching, so grants made in the dialog or on the
     * settings page are seen. The order of the extra is kept, and so are any duplicates in it.
     */
    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Asks only for what is still missing; for example, with CAMERA granted and RECORD_AUDIO not,
     * only RECORD_AUDIO is requested.
     */
    private void checkOrRequest() {
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            finishWith(RESULT_OK);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]),
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Checks the permissions again instead of reading grantResults, which also covers an
        // interrupted request that reports empty arrays.
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            finishWith(RESULT_OK);
            return;
        }
        // True if any missing permission may still be prompted for, so the settings dialog appears
        // only when all of them are refused for good. For example, one permission denied once plus
        // one set to never ask gives the rationale dialog.
        boolean canAskAgain = false;
        for (String permission : missing) {
            canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (canAskAgain) {
            showPermissionDialog(true, tips, new DialogCallback() {
                @Override
                public void onConfirm() {
                    checkOrRequest();
                }

                @Override
                public void onCancel() {
                    finishWith(RESULT_CANCELED);
                }
            });
        } else {
            showPermissionDialog(false, option, new DialogCallback() {
                @Override
                public void onConfirm() {
                    Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    // The settings page's own result code is ignored, and onActivityResult checks
                    // the permissions again instead.
                    startActivityForResult(settings, REQUEST_SETTINGS);
                }

                @Override
                public void onCancel() {
                    finishWith(RESULT_CANCELED);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            finishWith(missingPermissions().isEmpty() ? RESULT_OK : RESULT_CANCELED);
        }
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
