/*
 * Gates entry to a watch app until the phone companion is installed and an account is logged in.
 * It returns RESULT_OK to the caller when the gate passes, and RESULT_CANCELED when the user
 * leaves and skipping is not allowed. onCreate reads the launch extras and evaluates the current
 * state once. It then registers one ContentObserver on account and phone info, so refreshState
 * runs again whenever either changes. When the gate fails, the prompt is inflated and filled with
 * a pairing-specific explanation. The OK button sends the companion intent to the phone, and
 * ResultDialogBuilder reports whether it arrived. onDestroy unregisters the observer and drops any
 * pending auto-dismiss.
 */
package com.torsazo.companion.aw;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.wearable.intent.RemoteIntent;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.wear.companion.CompanionHelper;
import com.torsazo.wear.info.AccountInfoHelper;
import com.torsazo.wear.info.SystemInfoHelper;

public class CompanionCheckActivity extends Activity implements View.OnClickListener {
  /**
   * Guards initViews so that setContentView and the click listeners run at most once, even though
   * refreshState runs again on every observed change.
   */
  private boolean viewsInflated = false;

  private LinearLayout neverAskLayout;
  private LinearLayout skipLayout;
  private LinearLayout okLayout;
  private TextView messageView;
  private TextView cancelView;

  /**
   * These texts come from the launching intent and are null if the extra is absent; refreshState
   * picks one by pairing type and install state.
   */
  private String installExplainAndroid;
  private String loginExplainAndroid;
  private String installExplainIos;
  private String loginExplainIos;
  private String cancelText;

  private SharedPreferences prefs;
  private String packageName;
  /**
   * When true, the cancel button counts as success and the "never ask" row is shown. A stored
   * per-package flag can then bypass the check entirely.
   */
  private boolean canSkip;
  /**
   * Lets a logged-in user pass even when the companion is not installed.
   */
  private boolean canStandalone;

  private ContentObserver observer;

  private String resultMessage; // set after read intent extra.
  private ResultDialogBuilder dialogBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created before readIntentExtras and refreshState, because either can finish the activity
    // during onCreate, and onDestroy then calls cancelPendingDismiss on this builder.
    dialogBuilder = new ResultDialogBuilder(this);
    // Must be set before readIntentExtras, which reads the per-package "never ask" flag from these
    // preferences.
    prefs = getSharedPreferences("companion_check", Context.MODE_PRIVATE);

    readIntentExtras();
    // Runs once right away, so a state that is already satisfied finishes without waiting for a
    // data change.
    refreshState();

    // The Handler is bound to the main looper, so refreshState, which touches views, runs on the
    // UI thread.
    observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
      @Override
      public void onChange(boolean selfChange) {
        refreshState();
      }
    };

    registerObservers();
  }

  private void initViews() {
    if (viewsInflated) {
      return;
    }

    setContentView(R.layout.activity_action_confirm);
    messageView = findViewById(R.id.message);
    cancelView = findViewById(R.id.cancel);
    neverAskLayout = findViewById(R.id.layout_never_ask);
    skipLayout = findViewById(R.id.layout_skip);
    okLayout = findViewById(R.id.layout_ok);

    neverAskLayout.setOnClickListener(this);
    skipLayout.setOnClickListener(this);
    okLayout.setOnClickListener(this);

    viewsInflated = true;
  }

  /**
   * Chooses between finishing OK and showing the prompt. Example: logged in, not installed,
   * canStandalone false, pairedWith 2 gives the iOS install text. resultMessage then becomes the
   * "no exist" string, which is later used as the delivery dialog title.
   */
  private void refreshState() {
    final boolean isLogged = AccountInfoHelper.getInstance(this).isLoggedIn();
    final boolean isInstalled = SystemInfoHelper.getInstance(this).isCompanionInstalled();
    final int pairedWith = SystemInfoHelper.getInstance(this).getPairedPhoneType();
    LogUtil.d("CompanionCheckActivity", "Info changed, "
            + "installed %s, logged-in %s, paired with %s", isInstalled, isLogged, pairedWith);

    if (isLogged && canStandalone) {
      LogUtil.d("CompanionCheckActivity", "Logged in, can standalone, ok to enter App.");
      finishWithOk();
    } else if (isLogged && isInstalled) {
      LogUtil.d("CompanionCheckActivity", "Logged in, and installed companion, ok to enter App.");
      finishWithOk();
    } else {
      String message;
      // 2: paired with an iOS phone
      if (pairedWith == 2) {
        message = isInstalled ? loginExplainIos : installExplainIos;
      } else {
        message = isInstalled ? loginExplainAndroid : installExplainAndroid;
      }
      // resultMessage is prepared here so that the delivery receiver can use it as the dialog
      // title once the phone confirms receipt.
      if (isInstalled) {
        resultMessage =
            getString(R.string.companion_no_login_check, CompanionHelper.getLoginCheckText(this));
      } else {
        resultMessage =
            getString(R.string.companion_no_exist_check, CompanionHelper.getInstallCheckText(this));
      }

      LogUtil.d("CompanionCheckActivity", "Need show message: %s", message);

      // Views are inflated only when a prompt is needed, so a run that passes straight through
      // never sets a layout.
      initViews();
      messageView.setText(message);
      cancelView.setText(cancelText);
      // The "never ask" row records a skip for packageName, so it is shown only when skipping is
      // allowed.
      neverAskLayout.setVisibility(canSkip ? View.VISIBLE : View.GONE);
    }
  }

  private void readIntentExtras() {
    installExplainAndroid = getIntent().getStringExtra("install_explain_android");
    installExplainIos = getIntent().getStringExtra("install_explain_ios");

    loginExplainAndroid = getIntent().getStringExtra("login_explain_android");
    loginExplainIos = getIntent().getStringExtra("login_explain_ios");

    canSkip = getIntent().getBooleanExtra("can_skip", false);
    canStandalone = getIntent().getBooleanExtra("can_standalone", false);
    packageName = getIntent().getStringExtra("package_name");
    // A stored true flag for this package, written by the "never ask" click, passes the check at
    // once. An empty package name is never looked up.
    if (canSkip) {
      LogUtil.d("CompanionCheckActivity", "package is %s", packageName);
      if (!TextUtils.isEmpty(packageName) && prefs.getBoolean(packageName, false)) {
        finishWithOk();
      }
    }

    // A non-empty cancel_text extra wins. Otherwise the label says skip or exit, to match what
    // finishFromUserAction will do.
    String extraCancelText = getIntent().getStringExtra("cancel_text");
    if (!TextUtils.isEmpty(extraCancelText)) {
      cancelText = extraCancelText;
    } else {
      int resId = canSkip ? R.string.companion_skip : R.string.companion_exit;
      cancelText = getString(resId);
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      // The check only applies from Android N on.
      finishWithOk();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops refreshState from running against a destroyed activity.
    // cancelPendingDismiss removes any queued auto-dismiss runnables.
    unregisterObservers();
    cancelPendingDismiss();
  }

  private void finishWithOk() {
    setResult(RESULT_OK, null);
    finish();
  }

  private void finishCancelled() {
    setResult(RESULT_CANCELED, null);
    finish();
  }

  private void cancelPendingDismiss() {
    dialogBuilder.cancelPendingDismiss();
  }

  /**
   * Both helpers report to the same observer, so a change to either watched key triggers
   * refreshState.
   */
  private void registerObservers() {
    AccountInfoHelper accountInfo = AccountInfoHelper.getInstance(CompanionCheckActivity.this);
    accountInfo.registerObserver("account", "wwid", observer);

    SystemInfoHelper inst = SystemInfoHelper.getInstance(CompanionCheckActivity.this);
    inst.registerObserver("phone", "phone_device_id", observer);
  }

  private void unregisterObservers() {
    AccountInfoHelper accountInfo = AccountInfoHelper.getInstance(CompanionCheckActivity.this);
    accountInfo.unregisterObserver(observer);

    SystemInfoHelper inst = SystemInfoHelper.getInstance(CompanionCheckActivity.this);
    inst.unregisterObserver(observer);
  }

  /**
   * Sends the companion intent to the paired phone and shows the result dialog when the platform
   * reports back. Success uses resultMessage as the title with no summary. Any other result code
   * shows the disconnected title and summary. The dialog is not shown if the activity is already
   * finishing.
   */
  @TargetApi(Build.VERSION_CODES.N)
  public void launchDeliveryCheck(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      ResultReceiver receiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
          super.onReceiveResult(resultCode, resultData);
          // RESULT_OK: the intent was delivered to the phone
          if (resultCode == RemoteIntent.RESULT_OK) {
            dialogBuilder
                    .setIconRes(R.drawable.ic_deliver_phone)
                    .setTitle(resultMessage)
                    .setSummaryRes(0);
          } else {
            dialogBuilder
                    .setIconRes(R.drawable.ic_deliver_bluetooth)
                    .setTitle(getString(R.string.companion_disconnected_title))
                    .setSummaryRes(R.string.companion_disconnected_summary);
          }

          if (!isFinishing()) {
            dialogBuilder.show();
          }
        }
      };

      RemoteIntent.startRemoteActivity(context, CompanionHelper.getCompanionIntent(context), receiver);
    }
  }

  /**
   * "Never ask" stores true under packageName before finishing, and readIntentExtras reads that
   * flag on the next launch. OK keeps the activity open and starts the delivery check.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_never_ask:
        prefs.edit().putBoolean(packageName, true).apply();
        finishFromUserAction();
        break;
      case R.id.layout_ok:
        launchDeliveryCheck(this);
        break;
      case R.id.layout_skip:
        finishFromUserAction();
        break;
    }
  }

  /**
   * Leaving by user action counts as success only when skipping is allowed; otherwise the caller
   * gets RESULT_CANCELED.
   */
  private void finishFromUserAction() {
    if (canSkip) {
      finishWithOk();
    } else {
      finishCancelled();
    }
  }

  /**
   * Builds the dialog that shows the result of the delivery check.
   */
  private class ResultDialogBuilder {
    private final Context context;
    private int themeRes = R.style.Theme_Soltavo_Dialog_Alert_NonSwipe;
    private boolean cancelable = true;
    private int iconRes;
    private String title;
    private int summaryRes;
    private DialogInterface.OnCancelListener cancelListener;
    private Handler handler;
    /**
     * Milliseconds between the dialog showing and dismissing itself; a value of zero or less turns
     * auto-dismiss off.
     */
    private long autoDismissDelay = 3000;

    public ResultDialogBuilder(Context context) {
      this.context = context;
      // The Handler is created without a looper, so it binds to the constructing thread, which is
      // the activity's main thread in onCreate.
      handler = new Handler();
    }

    /**
     * A zero icon or summary resource and an empty title leave the layout's own content in place.
     * Tapping anywhere on the content dismisses the dialog.
     */
    public Dialog buildDialog() {
      final Dialog dialog = new Dialog(context, themeRes);
      dialog.setCancelable(cancelable);
      dialog.setOnCancelListener(cancelListener);
      LayoutInflater inflater = LayoutInflater.from(context);
      View contentView = inflater.inflate(R.layout.view_action_result, null);
      if (iconRes != 0) {
        ((ImageView) contentView.findViewById(android.R.id.icon)).setImageResource(iconRes);
      }
      if (!TextUtils.isEmpty(title)) {
        ((TextView) contentView.findViewById(android.R.id.title)).setText(title);
      }
      if (summaryRes != 0) {
        ((TextView) contentView.findViewById(android.R.id.summary)).setText(summaryRes);
      }
      contentView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
        }
      });

      dialog.setContentView(contentView);
      if (autoDismissDelay > 0) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override public void onShow(final DialogInterface di) {
            // Delays are posted on this builder's handler so that cancelPendingDismiss can drop
            // them all. The isFinishing check skips dismissal once the activity is finishing.
            handler.postDelayed(new Runnable() {
              @Override public void run() {
                if (!isFinishing()) {
                  di.dismiss();
                }
              }
            }, autoDismissDelay);
          }
        });
      }
      return dialog;
    }

    public Dialog show() {
      Dialog dlg = buildDialog();
      dlg.show();
      return dlg;
    }

    public void cancelPendingDismiss() {
      // A null token removes every pending callback and message on this handler, including all
      // auto-dismiss timers.
      handler.removeCallbacksAndMessages(null);
    }

    public ResultDialogBuilder setIconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public ResultDialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public ResultDialogBuilder setSummaryRes(int summaryRes) {
      this.summaryRes = summaryRes;
      return this;
    }
  }

}
