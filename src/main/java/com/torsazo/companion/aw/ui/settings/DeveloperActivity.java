/*
 * Shows developer details: the watch node id, this phone's device id and a development-server
 * switch kept in DevelopModePrefs. Tapping an id row copies it to the clipboard, the mode switch
 * turns developer mode off and closes the page, and the database row copies each app database file
 * whose name contains "health" into a "db" folder under the app's external files directory, then
 * reports the count.
 */
package com.torsazo.companion.aw.ui.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.base.prefs.DevelopModePrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.DeviceUtils;
import app.core.WearInfoManager;

/**
 * The hidden developer page: the current watch's node id and this phone's id (a tap copies
 * them), the development-server switch, the switch that leaves developer mode, and an export of
 * the health databases to the app's external files folder.
 */
public class DeveloperActivity extends AppCompatActivity {
  Toolbar mToolbar;
  TextView mTitleTv;
  TextView mWatchIdValue;
  TextView mPhoneIdValue;
  Switch mDevelopServer;

  public static void launch(Context context) {
    context.startActivity(new Intent(context, DeveloperActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_developer);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    mTitleTv.setText(R.string.settings_developer);
    mWatchIdValue.setText(WearInfoManager.getInstance().currentNodeId);
    mPhoneIdValue.setText(DeviceUtils.getDeviceId(this));
    // The switch starts from the stored server setting.
    mDevelopServer.setChecked(DevelopModePrefs.isDevelopServerEnabled(this));
  }

  public void onClickView(View v) {
    int id = v.getId();
    if (id == R.id.develop_server_switch) {
      // Stores whatever checked state the switch shows when tapped.
      DevelopModePrefs.setDevelopServerEnabled(this, mDevelopServer.isChecked());
    } else if (id == R.id.develop_mode_switch) {
      // Developer mode is turned off on any tap, whatever the switch shows, and the page closes.
      DevelopModePrefs.setDevelopModeEnabled(this, false);
      finish();
    } else if (id == R.id.watch_id_fl) {
      copy(mWatchIdValue.getText());
    } else if (id == R.id.phone_id_fl) {
      copy(mPhoneIdValue.getText());
    } else if (id == R.id.health_db) {
      exportHealthDatabases();
    }
  }

  private void copy(CharSequence text) {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText("id", text));
    Toast.makeText(this, R.string.developer_copied, Toast.LENGTH_SHORT).show();
  }

  private void exportHealthDatabases() {
    // Any database name's path has the databases folder as parent, so listing that folder yields
    // every database file, or null if it cannot be listed.
    File[] databases = getDatabasePath("x").getParentFile().listFiles();
    File target = new File(getExternalFilesDir(null), "db");
    int count = 0;
    // If the list is null or the target folder cannot be found or made, nothing is copied and the
    // toast reports 0.
    if (databases != null && (target.isDirectory() || target.mkdirs())) {
      for (File db : databases) {
        // A plain substring match, so a file such as "health.db-journal" is copied too.
        if (db.getName().contains("health") && copyFile(db, new File(target, db.getName()))) {
          count++;
        }
      }
    }
    Toast.makeText(this, getString(R.string.developer_exported, count, target.getPath()),
        Toast.LENGTH_LONG).show();
  }

  /**
   * Overwrites any earlier copy; returns false on an I/O error, which may leave a partial file.
   */
  private static boolean copyFile(File from, File to) {
    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
