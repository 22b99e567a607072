/*
 * Checks the permission request builder from PermissionUtils under Robolectric, using a bare
 * Fragment hosted in a FragmentActivity as the requester. Each test calls request, which asks for
 * the camera permission and appends whatever list reaches onGranted or onDenied to granted or
 * denied, so the assertions read those lists afterwards. One test follows a missing permission to
 * the system prompt and then to onGranted once the shadow grants it. Another shows a due rationale
 * going through the contract first, where cancelling reports denial without any prompt. A third
 * covers GpsAvailabilityCheck.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelpersTest {
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * Each callback call adds one list, so get(0) is the first report; JUnit makes a new instance
     * per test, so both lists start empty.
     */
    private final List<List<String>> granted = new ArrayList<>();
    private final List<List<String>> denied = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it already has its host activity when
        // a request is built from it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
    }

    /**
     * A null contract runs the request without an explanation step; a non-null one is handed the
     * context, the missing permissions and an Executable to continue or cancel.
     */
    private void request(ConfirmationDialogContract<List<String>> contract) {
        PermissionUtils.newPermissionRequest(fragment).build()
                .withPermissions(Manifest.permission.CAMERA)
                .withContract(contract)
                .onGranted(granted::add)
                .onDenied(denied::add)
                .start();
    }

    /** A fragment's request asks the system for what is missing, and hears the grant next time. */
    @Test
    public void fragmentRequestAsksThenHearsTheGrant() {
        request(null);
        // The fragment's request is recorded on the host activity's shadow, so that is where the
        // asked permissions and request code are read.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertEquals(PermissionRequest.REQUEST_CODE, asked.requestCode);
        // Nothing is granted yet because the system prompt has not been answered.
        assertTrue(granted.isEmpty());

        // Granting on the application shadow makes the permission count as held, so the second
        // request finds nothing missing and calls onGranted with the requested list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(null);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted.get(0));
    }

    /** When an explanation is due it comes first; declining it reports the permission as denied. */
    @Test
    public void declinedRationaleReportsDenied() {
        // With the rationale flag true for the camera, the request goes through the contract
        // before any system prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<Object> explained = new ArrayList<>();
        request((Context context, List<String> missing, Executable executable) -> {
            explained.add(missing);
            // Cancelling the executable stands for the user declining the explanation.
            executable.cancel();
        });
        assertEquals(Collections.singletonList(Collections.singletonList(Manifest.permission.CAMERA)), explained);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied.get(0));
        // Null shows the system was never asked once the explanation was declined.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /** The GPS check passes with the GPS provider on, and on a phone without GPS hardware. */
    @Test
    public void gpsCheck() throws Throwable {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the GPS provider enabled, the check passes.
        assertTrue(new GpsAvailabilityCheck(activity).test());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        // With the GPS and passive providers off and no GPS feature reported by the package
        // manager, the check takes the no-hardware case and still returns true.
        assertTrue(new GpsAvailabilityCheck(activity).test());
    }
}
