/*
 * Settings screen for a TicPods device, opened with a CheckUpdateResponse in the "param" extra.
 * initData reads that response, and initView uses it to show an update dot when its firmware
 * number exceeds the app's version code. The dot's visibility then decides what the update row
 * does: launch PrepareOTAActivity with request code 256, or show an up-to-date dialog. The delete
 * row asks for confirmation before clearing device data, sending an analytics event and closing.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;

import app.core.TrackedActivity;
import app.core.FileUtils;
import app.core.Logger;
import app.core.Analytics;
import androidx.appcompat.app.ActionBar;

public class TicpodSettingsActivity extends TrackedActivity {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_toolbar_title)
    public TextView mTitleTv;
    @BindView(R.id.ll_firmware)
    public ViewGroup mUpdate;
    @BindView(R.id.tv_delete_device)
    public TextView mDeleteDevice;
    @BindView(R.id.iv_update_dot)
    public View mDot;
    @BindView(R.id.tv_version)
    public TextView mVersion;

    /**
     * Set from the launching intent in initData; initView reads its url and number fields.
     */
    public CheckUpdateResponse updateInfo;

    @Override
    public int getLayoutId() {
      return R.layout.activity_ticpod_settings;
    }

    @Override
    public String getModule() {
      return "ticpods";
    }

    @Override
    public void initData() {
      updateInfo = (CheckUpdateResponse) getIntent().getSerializableExtra("param");
      // Without a response the screen has nothing to show, so it closes itself.
      if (updateInfo == null) {
        Logger.i("TicpodSettingsActivity", "Param CheckUpdateResponse can not be null");
        finish();
      }
    }

    @Override
    public void initView() {

      mToolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
      mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
      setSupportActionBar(mToolbar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
      }

      mDeleteDevice.setOnClickListener(view -> onDeleteClick(view));

      // An empty url means no update is offered, so the dot is hidden without comparing numbers.
      if (!TextUtils.isEmpty(updateInfo.url)) {
        try {
          // Both strings are compared as integers: number "12" against version code "10" shows the
          // dot, while an equal or lower number hides it.
          int updateVersion = Integer.parseInt(updateInfo.number);
          int versionCode = Integer.parseInt(FileUtils.getVersionCode(this));
          if (updateVersion > versionCode) {
            mDot.setVisibility(View.VISIBLE);
          } else {
            mDot.setVisibility(View.GONE);
          }
        } catch (NumberFormatException e) {
          Logger.e("TicpodSettingsActivity", "", e);
        }
      } else {
        mDot.setVisibility(View.GONE);
      }
      mUpdate.setOnClickListener(view -> onUpdateClick(view));
      mVersion.setText(getString(R.string.version_format, updateInfo.number));
      mVersion.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 256 matches the request code given to PrepareOTAActivity, so a successful update flow also
      // closes this screen.
      if (resultCode == RESULT_OK && requestCode == 256) {
        finish();
      }
    }

    /**
     * click on update button
     */
    private void onUpdateClick(View v) {
        // The dot doubles as the update-available flag set in initView, so no second version
        // comparison is made here.
        if (mDot.getVisibility() == View.VISIBLE) {
        // a newer firmware is available

          PrepareOTAActivity.start(this,
                  7, updateInfo,
                256);
      } else {
        showUpToDateDialog();
      }
    }

    /**
     * click on delete button
     */
    private void onDeleteClick(View v) {
      showDeleteDialog();
    }

    /**
     * This dialog show when check result return 'up to date'
     */
    public final void showUpToDateDialog() {
      AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(R.string.message_update_to_date)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
              }
            })
            .create();
      dialog.show();
    }

    public final void showDeleteDialog() {
      AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.title_delete_device)
            .setMessage(R.string.message_delete_device)
            .setNegativeButton(R.string.no, (d, i) -> d.dismiss())
            .setPositiveButton(R.string.yes, (d, i) -> onDeleteConfirmed(d, i))
            .create();
      dialog.show();
    }

    /**
     * Delete data of TicPods's device
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
      dialog.dismiss();
      // clearDeviceData is called before the analytics event is sent and before the screen closes.
      FileUtils.clearDeviceData(this);
      Analytics.getInstance().event("ticpod").send();
      finish();
    }

    /**
     * The response is stored under "param", the key initData reads back; a null response makes
     * initData close the screen.
     */
    public static void start(Context context , CheckUpdateResponse updateResponse) {
        Logger.i("TicpodSettingsActivity", "start: " + updateResponse);
        Intent intent = new Intent(context, TicpodSettingsActivity.class);
        intent.putExtra("param", updateResponse);
        context.startActivity(intent);
    }
}
