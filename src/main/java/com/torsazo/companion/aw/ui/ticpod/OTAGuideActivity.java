/*
 * Runs the earbud upgrade guide as fragments that replace one another in one container:
 * Step1Fragment, then Step2Fragment, then OtaFragment, each added to the back stack. Step1 reports
 * its button through onActionClicked and Step2 reports through onStartOta. onStartOta may ask the
 * user to enable OTA before it shows the upgrade fragment. The update reply and device type come
 * from the launching intent and travel on in fragment arguments. A bright-screen wake lock is held
 * from onCreate to onDestroy.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;

import mms.BaseActivity;
import androidx.fragment.app.Fragment;

import app.core.OtaFragment;
import mms.OtaUtils;

public class OTAGuideActivity extends BaseActivity implements Step1Fragment.ActionClickedListener, Step2Fragment.OtaStartListener {
  /**
   * The most recent transaction and fragment; each show method overwrites them.
   */
  private FragmentTransaction transaction;
  private Fragment fragment;

  /**
   * Becomes -1 when the intent carries no type extra.
   */
  private int type;
  private CheckUpdateResponse updateInfo;

  @BindView(R.id.tv_toolbar_title)
  TextView mTitleTv;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  /**
   * The extras "param" and "type" are read back in onCreate; the caller receives the result under
   * requestCode.
   */
  public static void start(Activity activity, int requestCode, int type, CheckUpdateResponse updateInfo) {
    Intent intent = new Intent(activity, OTAGuideActivity.class);
    intent.putExtra("param", updateInfo);
    intent.putExtra("type", type);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void initData() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ota_guide;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Acquired here and released in onDestroy, so the lock spans the activity's life.
    keepScreenOn(getApplicationContext(), true);
    updateInfo = (CheckUpdateResponse) getIntent().getSerializableExtra("param");
    type = getIntent().getIntExtra("type", -1);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    keepScreenOn(getApplicationContext(), false);
  }

  private PowerManager.WakeLock wakeLock;
  @SuppressLint("Wakelock")
  void keepScreenOn(Context context, boolean isOn) {
    if (isOn) {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      if (pm != null) {
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "==KeepScreenOn==");
        if (this.wakeLock != null) {
          wakeLock.acquire();
        }
      }
    } else {
      // The null check makes a release without an acquire do nothing, and clearing the field stops
      // a second release.
      if (this.wakeLock != null) {
        wakeLock.release();
        wakeLock = null;
      }
    }
  }

  @Override
  protected void initView() {
    mTitleTv.setText(R.string.ota_name);
    mToolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
    mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
    setSupportActionBar(mToolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }

    showStep1();
  }

  protected void hideNavigationIcon() {
    // A transparent drawable hides the back arrow; showNavigationIcon restores the black one.
    mToolbar.setNavigationIcon(android.R.color.transparent);
  }

  private void showNavigationIcon() {
    mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
  }

  @Override
  public void onBackPressed() {
    // Step1 is on the back stack too. Back on Step1 pops the last entry, the count becomes 0, and
    // the activity finishes. From Step2, with two entries, back returns to Step1 without
    // finishing.
    super.onBackPressed();
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      finish();
    }
  }

  /**
   * Called from initView, so the guide always opens at step one.
   */
  private void showStep1() {
    transaction = getSupportFragmentManager().beginTransaction();
    fragment = new Step1Fragment();
    transaction.replace(R.id.content_view, fragment);
    transaction.addToBackStack(Step1Fragment.class.getSimpleName());
    transaction.commitAllowingStateLoss();
  }

  public void showStep2(int from, int deviceType) {
    // Direction 2 hides the back arrow; direction and type go to Step2Fragment in its arguments.
    if (from == 2) hideNavigationIcon();
    transaction = getSupportFragmentManager().beginTransaction();
    fragment = new Step2Fragment();
    Bundle bundle = new Bundle();
    bundle.putInt("direction", from);
    bundle.putInt("type", deviceType);
    fragment.setArguments(bundle);

    transaction.replace(R.id.content_view, fragment);
    transaction.addToBackStack(Step2Fragment.class.getSimpleName());
    transaction.commitAllowingStateLoss();
  }

  public void showOTA(int from, int deviceType) {
    transaction = getSupportFragmentManager().beginTransaction();
    fragment = new OtaFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("direction", from);
    bundle.putInt("type", deviceType);
    // Adds the reply under "param" besides direction and type, so OtaFragment gets the reply this
    // activity was started with.
    bundle.putSerializable("param", updateInfo);
    fragment.setArguments(bundle);

    transaction.replace(R.id.content_view, fragment);
    transaction.addToBackStack(OtaFragment.class.getSimpleName());
    transaction.commitAllowingStateLoss();
  }

  /**
   * The upgrade page sends the user back to the guide step of an earbud (to retry it or to go on).
   */
  public void showOtaStep(int from, int deviceType) {
    showStep2(from, deviceType);
  }

  @Override
  public void onActionClicked(View view) {
    // Step one always opens step two with direction 1 and the type from the intent.
    showStep2(1, type);
  }

  @Override
  protected String getPageTag() {
    return "ticpod";
  }

  @Override
  public void onStartOta(int deviceType, int from) {
    // Direction 2 hides the back arrow, 1 shows it, and any other value leaves it as it is.
    if (from == 2) hideNavigationIcon();
    else if (from == 1) showNavigationIcon();
    // When OTA is off, the user must confirm first; otherwise the upgrade fragment opens at once.
    if (!OtaUtils.isEnabled()) {
      showConfirmDialog(this, deviceType, from);
    } else {
      showOTA(from, deviceType);
    }
  }

  private void showConfirmDialog(Context context, int deviceType, int from) {
    new AlertDialog.Builder(context)
            .setMessage(R.string.tips_message)
            .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
              // The upgrade fragment opens only if enable reports success; the dialog has no
              // negative button, so dismissing it keeps the current step.
              if (OtaUtils.enable()) showOTA(from, deviceType);
            })
            .create().show();
  }
}
