package app.core;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A permission request bound to its host (a Context or a Fragment), which checks and asks for the
 * permissions.
 */
public class PermissionRequest {

    public final PermissionHost host;

    public static final int REQUEST_CODE = 0x7e;

    private String[] permissions = new String[0];
    private ConfirmationDialogContract<List<String>> contract;
    private PermissionGrantListener<List<String>> granted;
    private PermissionGrantListener<List<String>> denied;

    public PermissionRequest(PermissionHost host) {
        this.host = host;
    }

    /** Starts describing a request of runtime permissions. */
    public PermissionRequest runtime() {
        return this;
    }

    public PermissionRequest build() {
        return runtime();
    }

    /**
     * Sends the user to this app's system settings instead.
     */
    public SettingsRequest setting() {
        return new SettingsRequest(host.getContext());
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest withPermissions(String... permissions) {
        return permission(permissions);
    }

    /** The explanation shown before asking again for permissions the user refused once. */
    public PermissionRequest withContract(ConfirmationDialogContract<List<String>> contract) {
        this.contract = contract;
        return this;
    }

    public PermissionRequest onGranted(PermissionGrantListener<List<String>> listener) {
        granted = listener;
        return this;
    }

    public PermissionRequest onDenied(PermissionGrantListener<List<String>> listener) {
        denied = listener;
        return this;
    }

    /**
     * With every permission granted, onGranted hears them at once. Otherwise the missing ones are
     * asked of the system (after the explanation, when one is due and given); the system's answer
     * goes to the host activity and counts at the next start. Refusing the explanation reports
     * them to onDenied.
     */
    public void start() {
        final List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (!host.isGranted(permission)) {
                missing.add(permission);
                rationale |= host.shouldShowRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
            return;
        }
        Executable request = new Executable() {
            @Override
            public void execute() {
                Context context = host.getContext();
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context,
                            missing.toArray(new String[0]), REQUEST_CODE);
                }
            }

            @Override
            public void cancel() {
                if (denied != null) {
                    denied.onAction(missing);
                }
            }
        };
        if (rationale && contract != null) {
            contract.showRationale(host.getContext(), missing, request);
        } else {
            request.execute();
        }
    }
}
