/*
 * Checks the update prompt built from an UpdateResponse passed in the launching intent: the size
 * shown in its text, the skip choice recorded in UpdateManager, and the download handed to the
 * system DownloadManager. dialog builds that intent with fixed update details and the caller's
 * status extra, so both tests start from the same update.
 */
package com.torsazo.companion.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mms.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    private Intent dialog(int status) {
        UpdateResponse info = new UpdateResponse();
        info.number = "120";
        info.version = "1.2.0";
        // 1572864 bytes is 1.5 × 1024 × 1024, which the dialog text shows as "1.50M".
        info.size = 1572864;
        info.changeLog = "fixes";
        // The address is only queued, never fetched; the test counts requests on Robolectric's
        // DownloadManager.
        info.url = "http://127.0.0.1:9/app.apk";
        return new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class)
                .putExtra("update_info", info).putExtra("status", status);
    }

    @Test
    public void uncheckingAndCancellingSkipsThisUpdate() {
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class,
                dialog(0)).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.content)).getText().toString()
                .contains("1.50M"));
        CheckBox box = activity.findViewById(R.id.checkbox);
        // The skip box starts checked; with it unchecked, cancel records a skip for number 120 and
        // not for 121.
        assertTrue(box.isChecked());
        box.setChecked(false);
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(UpdateManager.getInstance(activity).isSkipped("120"));
        assertFalse(UpdateManager.getInstance(activity).isSkipped("121"));
    }

    @Test
    public void updateStartsTheDownload() {
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class,
                dialog(0)).setup().get();
        activity.findViewById(R.id.update).performClick();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is queued and the dialog closes.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(activity.isFinishing());
    }
}
