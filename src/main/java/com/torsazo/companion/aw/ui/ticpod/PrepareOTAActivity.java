/*
 * Shows an available update's number and changelog and lets the user start or decline it. Both
 * start buttons open one confirm dialog. Confirming launches OTAGuideActivity with request code
 * 256, after asking to enable OTA if it is off. Declining records the number as skipped and
 * notified. A decline and an OK result from the guide both end this screen with RESULT_OK.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;

import mms.BaseActivity;
import mms.OtaUtils;

public class PrepareOTAActivity extends BaseActivity implements View.OnClickListener {
  private CheckUpdateResponse updateInfo;

  private int type;

  @BindView(R.id.scrollView)
  ScrollView mScrollView;

  @BindView(R.id.tv_toolbar_title)
  TextView mTitleTv;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.start_ota)
  TextView mStartOta;

  @BindView(R.id.start_ota_top)
  ViewGroup mStartOtaTop;

  @BindView(R.id.tv_version)
  TextView mVersion;

  @BindView(R.id.changelog)
  TextView mChangeLog;

  /**
   * The argument order differs from OTAGuideActivity.start: type comes before updateInfo and
   * requestCode comes last. initData reads the extras back.
   */
  public static void start(Activity activity, int type, CheckUpdateResponse updateInfo, int requestCode) {
    Intent intent = new Intent(activity, PrepareOTAActivity.class);
    intent.putExtra("param", updateInfo);
    intent.putExtra("type", type);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void initData() {
    // initView dereferences updateInfo, so this must run first; a missing type extra leaves -1.
    updateInfo = (CheckUpdateResponse) getIntent().getSerializableExtra("param");
    type = getIntent().getIntExtra("type", -1);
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
    // At scroll offset 0, mStartOta fades in and mStartOtaTop is hidden; at any other offset the
    // reverse happens, each fade set to 200 ms.
    mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
      if (mScrollView.getScrollY() == 0) {
        mStartOta.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mStartOta, "alpha", 1.0f).setDuration(200).start();
        ObjectAnimator.ofFloat(mStartOtaTop, "alpha", 0.0f).setDuration(200).start();
        mStartOtaTop.setVisibility(View.GONE);
      } else {
        ObjectAnimator.ofFloat(mStartOta, "alpha", 0.0f).setDuration(200).start();
        mStartOta.setVisibility(View.GONE);
        mStartOtaTop.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(mStartOtaTop, "alpha", 1.0f).setDuration(200).start();
      }
    });
    mStartOta.setOnClickListener(this);
    mStartOtaTop.setOnClickListener(this);
    // The version line uses the reply's number field, not its version field.
    mVersion.setText(getString(R.string.version_format, updateInfo.number));
    mChangeLog.setText(updateInfo.changelog);
  }

  @Override
  public void onClick(View view) {
    // Both buttons lead to the same dialog.
    switch (view.getId()) {
      case R.id.start_ota:
      case R.id.start_ota_top:
        new AlertDialog.Builder(view.getContext())
            .setTitle(R.string.note_dialog_title)
            .setMessage(R.string.note_dialog_message)
            .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
                startOta(view.getContext());
            })
            .setNegativeButton(R.string.note_dialog_negative, (dialog, which) -> {
                // Declining saves the number as skipped and notified, then returns RESULT_OK to
                // the caller.
                OtaUtils.saveSkippedVersion(view.getContext(), updateInfo.number);
                OtaUtils.saveNotifiedVersion(view.getContext(), updateInfo.number);
                setResult(RESULT_OK);
                finish();
              })
            .create().show();
        break;
    }
  }

  private void showConfirmDialog(Context context) {
    new AlertDialog.Builder(context)
            .setMessage(R.string.tips_message)
            .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
              // The guide starts only if enable reports success.
              if (OtaUtils.enable()) OTAGuideActivity.start(this, 256, type, updateInfo);
            })
            .create().show();
  }

  /**
   * Opens the guide at once when OTA is enabled; otherwise it asks first.
   */
  private void startOta(Context context) {
    if (!OtaUtils.isEnabled()) {
      showConfirmDialog(context);
    } else {
      OTAGuideActivity.start(this, 256, type, updateInfo);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 256 matches the request code used to start the guide, so only the guide's OK result closes
    // this screen and passes RESULT_OK on.
    if (resultCode == RESULT_OK && requestCode == 256) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_prepare_ota;
  }

  @Override
  protected String getPageTag() {
    return "ticpod";
  }
}
