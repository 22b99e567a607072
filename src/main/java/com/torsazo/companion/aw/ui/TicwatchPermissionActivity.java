/*
 * onCreate reads the permission list for the key once, then either forwards to MainActivity at
 * once or asks the system. Each answer rechecks the whole list, and the grant button repeats the
 * same request.
 */
package com.torsazo.companion.aw.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.main.MainActivity;

import app.core.PermissionConfig;

/**
 * Asks for the permissions configured for the device type of extra "permission_key" and, once
 * all are granted, opens the watch screen. While some are missing the screen explains why and
 * offers to ask again.
 */
public class TicwatchPermissionActivity extends AppCompatActivity {
  public static final String EXTRA_PERMISSION_KEY = "permission_key";
  private static final int REQUEST_PERMISSIONS = 1;

  private String[] permissions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ticwatch_permission);
    String key = getIntent().getStringExtra(EXTRA_PERMISSION_KEY);
    // A missing key or a null from the config becomes an empty array, so allGranted returns true
    // and the screen forwards straight away.
    permissions = key != null ? PermissionConfig.getInstance().getPermissions(key) : null;
    if (permissions == null) {
      permissions = new String[0];
    }
    Button grant = findViewById(R.id.permission_grant);
    grant.setOnClickListener(v -> requestPermissions());
    findViewById(R.id.permission_cancel).setOnClickListener(v -> finish());
    if (allGranted()) {
      openWatch();
    } else {
      requestPermissions();
    }
  }

  private boolean allGranted() {
    for (String permission : permissions) {
      // Checks the current grant state rather than the grant results, so permissions granted
      // before this screen opened count too.
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  private void requestPermissions() {
    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, perms, grantResults);
    // Runs after every answer, whether or not anything was granted.
    App.getInstance().startContacts();
    // If any permission is still missing, the screen stays open and the grant button can ask
    // again.
    if (requestCode == REQUEST_PERMISSIONS && allGranted()) {
      openWatch();
    }
  }

  private void openWatch() {
    startActivity(new Intent(this, MainActivity.class));
    // Finishing removes this screen, so Back from the watch screen does not return to it.
    finish();
  }
}
