/*
 * Dialog-style activity offering an app update described by the UpdateResponse and status passed
 * in its intent. It shows a warning icon when not on Wi-Fi, then the version, either the download
 * size or a downloaded note, and the change log. The update button installs an already downloaded
 * package or starts a download through UpdateManager. The checkbox mirrors whether this update
 * number is not skipped, and only the cancel button writes it back.
 */
package com.torsazo.companion.ota;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.R;

import java.util.Locale;

import app.core.FeatureUtils;
import mms.UpdateManager;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {

    private TextView contentView;
    private ImageView wifiWarningView;
    private CheckBox checkBox;

    private UpdateResponse updateInfo;
    private int updateStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);

        Intent intent = getIntent();
        if (intent != null) {
            updateInfo = intent.getParcelableExtra("update_info");
            // A missing status extra reads as 0, which shows the size line and takes the download
            // path.
            updateStatus = intent.getIntExtra("status", 0);
        }

        bindViews();
        bindContent();
    }

    private void bindViews() {
        wifiWarningView = findViewById(R.id.wifi_warning);
        contentView = findViewById(R.id.content);
        checkBox = findViewById(R.id.checkbox);

        Button update = findViewById(R.id.update);
        Button cancel = findViewById(R.id.cancel);
        update.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void bindContent() {
        wifiWarningView.setVisibility(FeatureUtils.isWifiConnected(this) ? View.GONE : View.VISIBLE);
        // status 6: the update package has already been downloaded
        String sizeInfo = updateStatus == 6
                ? getResources().getString(R.string.update_already_download)
                : getResources().getString(R.string.update_size, formatSize(updateInfo.size));
        contentView.setText(getResources().getString(R.string.update_content,
                updateInfo.version,
                sizeInfo, updateInfo.changeLog));
        boolean skip = UpdateManager.getInstance(this).isSkipped(updateInfo.number);
        // The box is ticked when this update number is not marked as skipped.
        checkBox.setChecked(!skip);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.update) {
            if (updateStatus == 6) {
                UpdateManager.getInstance(this).installUpdate();

            } else {
                UpdateManager.getInstance(this).startDownload(updateInfo);
                Toast.makeText(this, R.string.update_downloading, Toast.LENGTH_SHORT).show();
            }
            finish();

        } else if (viewId == R.id.cancel) {
            // Stores the inverse of the checkbox: unticked means this update number is skipped.
            UpdateManager.getInstance(this).setSkipped(updateInfo.number, !checkBox.isChecked());
            finish();
        }
    }

    private String formatSize(long size) {
        // Converts bytes to mebibytes in float with two decimals, e.g. 5242880 gives "5.00M";
        // Locale.US keeps the dot as the decimal separator.
        return String.format(Locale.US, "%.2fM", size * 1.0f / (1024 * 1024));
    }
}
