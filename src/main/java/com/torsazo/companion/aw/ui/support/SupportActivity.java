/*
 * Help-and-feedback screen with two rows: one opens the feedback form, the other opens the FAQ
 * page in an in-app browser. Feedback needs storage write permission. Without it, the screen
 * launches PermissionActivity with request code 2 and opens feedback only when onActivityResult
 * later sees that code with RESULT_OK. Each click is first reported to CompanionTracker under the
 * help_feedback page.
 */
package com.torsazo.companion.aw.ui.support;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.perms.PermissionActivity;
import com.torsazo.feedback.FeedbackActivity;

import app.core.PermissionUtils;
import app.core.Logger;
import app.core.CompanionTracker;
import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

  @BindView(R.id.feedback) public ItemView mFeedbackView;
  @BindView(R.id.faq) public ItemView mFaqiew;

  public static final String[] storagePermissions = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  public boolean hasStoragePermission() {
    return PermissionUtils.hasPermissions(this, storagePermissions);
  }

  public final void requestStoragePermission() {
    PermissionActivity.start(this, 2,
        storagePermissions,
        getString(R.string.feedback_permission_tips),
        getString(R.string.feedback_permission_tips));
  }

  public final void openFeedback() {
    Intent i = new Intent(this, FeedbackActivity.class);
    // getAccountInfo() must return non-null here, since its wwid is read directly and passed to
    // the feedback screen.
    i.putExtra("wwid", AccountManager.getInstance().getAccountInfo().wwid);
    i.putExtra("type", "Ticwatch-AW");
    startActivity(i);
  }

  public final void trackClick(String widget) {
    CompanionTracker.getInstance()
        .module("companion")
        .click()
        .page("help_feedback")
        .button(widget)
        .track();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.d("SupportActivity", "onActivityResult for %d: %d", requestCode, resultCode);
    // Any other code, or a cancelled or denied permission request, does nothing and leaves the
    // user on this screen.
    if (requestCode == 2 && resultCode == RESULT_OK) {
      openFeedback();
    }
  }

  @OnClick({R.id.feedback, R.id.faq}) public void onClickView(View v) {
    switch (v.getId()) {
      case R.id.feedback:
        trackClick("feedback");
        // With permission already granted, the form opens at once; otherwise it opens only after
        // the PermissionActivity round trip.
        if (hasStoragePermission()) {
          openFeedback();
        } else {
          requestStoragePermission();
        }
        break;
      case R.id.faq:
        trackClick("help");
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", getString(R.string.support_faq_url));
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title",
            getString(R.string.support_faq_item));
        startActivity(intent);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_support);
    // Binding must follow setContentView, because the row lookups search the inflated layout.
    ButterKnife.bind(this);
    setTitle(R.string.support_title);
  }
}
