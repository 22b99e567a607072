/*
 * Shows one toggle per fitness service (Google Fit, Runkeeper, Strava) and authorizes or revokes
 * each on tap. Google Fit goes through GoogleFitClient with a callback, and its state is read from
 * FitnessPrefs. Runkeeper and Strava are authorized in a browser activity whose result (request
 * code 16, "source" extra) sets their flags. Their revocation and server-side state check are
 * FitnessApi calls run on the io scheduler and observed on the ui scheduler. The three boolean
 * flags decide which action a tap takes and what refreshAuthState draws, and onDestroy cancels
 * every subscription through one CompositeSubscription.
 */
package com.torsazo.companion.aw.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.Injection;
import com.torsazo.assistant.account.data.model.AccountInfo;
import com.torsazo.assistant.account.data.model.BaseResponse;
import com.torsazo.assistant.account.data.scheduler.SchedulerProvider;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.fitness.api.AuthState;
import com.torsazo.companion.aw.fitness.api.FitnessApi;
import com.torsazo.companion.aw.ui.TicBrowserActivity;
import com.torsazo.companion.base.analytics.Analytics;
import com.torsazo.companion.base.ui.BaseActivity;
import com.torsazo.companion.base.ui.CommonDialog;

import com.torsazo.companion.aw.base.ServerSettings;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Third party sync UI activity.
 */
public class ThirdPartySyncActivity extends BaseActivity implements View.OnClickListener {
  private TextView gfAuthorityView;
  private TextView rkAuthorityView;
  private TextView stravaAuthorityView;
  /**
   * onClick reads these cached flags to choose authorize or revoke. Google Fit's is re-read from
   * FitnessPrefs in refreshAuthState; the other two are seeded in initViews, then changed by
   * onActivityResult and the server check.
   */
  private boolean googleFitAuthorized = false;
  private boolean runkeeperAuthorized = false;
  private boolean stravaAuthorized = false;
  private CommonDialog loadingDialog;

  private FitnessApi fitnessService;
  private SchedulerProvider accountService;
  /**
   * Holds every FitnessApi subscription so onDestroy can cancel them together; it is created in
   * initViews, so onCreate must run before any request.
   */
  private CompositeSubscription subscriptions;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fitness_authorize_layout);
    setTitle(R.string.authorize_title);
    initViews();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Redraws the toggles whenever the activity becomes visible, picking up Google Fit state saved
    // to FitnessPrefs meanwhile.
    refreshAuthState();
  }

  private void initViews() {
    gfAuthorityView = findViewById(R.id.gf_authority);
    rkAuthorityView = findViewById(R.id.rk_authority);
    stravaAuthorityView = findViewById(R.id.strava_authority);
    gfAuthorityView.setOnClickListener(this);
    rkAuthorityView.setOnClickListener(this);
    stravaAuthorityView.setOnClickListener(this);

    // Only Runkeeper and Strava are seeded here; the Google Fit flag stays false until
    // refreshAuthState reads it in onStart.
    runkeeperAuthorized = FitnessPrefs.isRunkeeperAuthorized(this);
    stravaAuthorized = FitnessPrefs.isStravaAuthorized(this);
    fitnessService = FitnessApi.getInstance();
    accountService = Injection.provideSchedulerProvider();
    subscriptions = new CompositeSubscription();

    initLoadingDialog();
  }

  private void initLoadingDialog() {
    loadingDialog = new CommonDialog(this);
    loadingDialog.setTitleText(" ");
  }

  @Override
  public void onClick(View v) {
    // Every tap is first reported to analytics under the service name, then toggles: an authorized
    // service is revoked, otherwise its authorization flow starts.
    switch (v.getId()) {
      case R.id.gf_authority:
        reportClick("google_fit");
        if (googleFitAuthorized) {
          revokeGoogleFit();
        } else {
          authorizeGoogleFit();
        }
        break;
      case R.id.rk_authority:
        reportClick("runkeeper");
        if (runkeeperAuthorized) {
          revokeThirdParty("runkeeper");
        } else {
          authorizeRunkeeper();
        }
        break;
      case R.id.strava_authority:
        reportClick("strava");
        if (stravaAuthorized) {
          revokeThirdParty("strava");
        } else {
          authorizeStrava();
        }
        break;
      default:
    }
  }

  private void reportClick(String which) {
    Analytics.getInstance().app("companion").clickEvent().page("authorization").target(which).send();
  }

  private void showLoading() {
    if (loadingDialog != null) {
      loadingDialog.show();
    }
  }

  private void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  // Authorize to google fit.
  private void authorizeGoogleFit() {
    showLoading();
    // The callback is set on the shared client before authorize so the result reaches this
    // activity; both outcomes redraw from FitnessPrefs and close the spinner, unless the activity
    // is already destroyed.
    GoogleFitClient.getInstance(this).setAuthCallback(new GoogleFitClient.AuthCallback() {
      @Override
      public void onAuthSuccess() {
        if (!isDestroyed()) {
          refreshAuthState();
          hideLoading();
        }
      }

      @Override
      public void onAuthFailure() {
        if (!isDestroyed()) {
          refreshAuthState();
          hideLoading();
        }
      }
    });
    GoogleFitClient.getInstance(this).authorize(ThirdPartySyncActivity.this);
  }
  // Authorize to runkeeper.
  private void authorizeRunkeeper() {
    openAuthBrowser("runkeeper", getString(R.string.fit_rk_title));
  }
  // Authorize to strava.
  private void authorizeStrava() {
    openAuthBrowser("strava", getString(R.string.fit_strava_title));
  }

  private void openAuthBrowser(String source, String title) {
    // With an empty account id no browser opens and the tap does nothing. The URL path carries
    // source then account id, e.g. strava and 42 give a path ending in data/strava/oauth/42,
    // passed through ServerSettings.url.
    String accountId = AccountManager.getInstance().getAccountInfo().accountId;
    if (!TextUtils.isEmpty(accountId)) {
      Intent startIntent;
      if ("strava".equals(source)) {
        startIntent = new Intent(this, StravaBrowserActivity.class);
      } else {
        startIntent = new Intent(this, TicBrowserActivity.class);
      }
      startIntent.putExtra("url",
          ServerSettings.url(String.format("https://health.example/data/%s/oauth/%s", source, accountId)));
      startIntent.putExtra("can_goback", true);
      startIntent.putExtra("key_title", title);
      // Request code 16 is what onActivityResult matches to read the returned source.
      startActivityForResult(startIntent, 16);
    }
  }

  // Revoke google fit authorization.
  private void revokeGoogleFit() {
    GoogleFitClient.getInstance(this).revoke(this);
    // Redraws right after revoke returns, so the toggle shows whatever FitnessPrefs holds at that
    // moment.
    refreshAuthState();
  }

  // Refresh UI status of third parties authorization state.
  private void refreshAuthState() {
    // Only the Google Fit flag is reloaded from storage; the other two toggles are drawn from
    // their in-memory flags.
    googleFitAuthorized = FitnessPrefs.isGoogleFitAuthorized(this);
    if (!googleFitAuthorized) {
      markAuthorized(gfAuthorityView);
    } else {
      markUnauthorized(gfAuthorityView);
    }

    if (!runkeeperAuthorized) {
      markAuthorized(rkAuthorityView);
    } else {
      markUnauthorized(rkAuthorityView);
    }
    if (!stravaAuthorized) {
      markAuthorized(stravaAuthorityView);
    } else {
      markUnauthorized(stravaAuthorityView);
    }
  }

  private void markAuthorized(TextView view) {
    if (view != null) {
      view.setText(R.string.fit_authorized);
      view.setBackgroundResource(R.drawable.authorize_btn_bg);
    }
  }

  private void markUnauthorized(TextView view) {
    if (view != null) {
      view.setText(R.string.fit_unauthorized);
      view.setBackgroundResource(R.drawable.unauthorize_btn_bg);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Asks the server on every resume, so Runkeeper and Strava changes made elsewhere replace the
    // cached flags.
    checkAuthorization();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A missing intent or an unknown source leaves the flags unchanged; this only sets a flag, and
    // the toggles change on a later refreshAuthState.
    if (requestCode == 16 && data != null) {
      String source = data.getStringExtra("source");
      Log.d("ThirdPartySyncActivity", String.valueOf(source));
      if ("runkeeper".equals(source)) {
        runkeeperAuthorized = true;
      } else if ("strava".equals(source)) {
        stravaAuthorized = true;
      }
    }
  }

  // Estimate if the user authorized third parties.
  private void checkAuthorization() {
    AccountInfo account = AccountManager.getInstance().getAccountInfo();
    if (account != null) {
      String accountId = account.accountId;
      // Delivered on the ui scheduler so onNext can touch views; a failed request is only logged
      // and leaves flags and toggles as they were.
      Subscription sub = fitnessService.getAuthState(accountId)
          .subscribeOn(accountService.io())
          .observeOn(accountService.ui())
          .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
              // ignore.
            }

            @Override
            public void onError(Throwable e) {
              LogUtil.log("ThirdPartySyncActivity", "checkAuthor state fail:" + e.getMessage());
            }

            @Override
            public void onNext(Object authResult) {
              handleAuthState((AuthState) authResult);
            }

            public void handleAuthState(AuthState authState) {
              // Both flags are overwritten and persisted only when the response reports success,
              // then the toggles are redrawn.
              if (authState.isSuccess()) {
                stravaAuthorized = authState.isStravaAuthorized();
                FitnessPrefs.setStravaAuthorized(ThirdPartySyncActivity.this, stravaAuthorized);
                runkeeperAuthorized = authState.isRunkeeperAuthorized();
                FitnessPrefs.setRunkeeperAuthorized(ThirdPartySyncActivity.this, runkeeperAuthorized);
                refreshAuthState();
              }
            }
          });
      subscriptions.add(sub);
    }
  }

  private void revokeThirdParty(final String source) {
    showLoading();
    String accountId = AccountManager.getInstance().getAccountInfo().accountId;
    String token = AccountManager.getInstance().getAccountInfo().sessionId;
    Subscription sub = fitnessService.revokeAuth(source, accountId, token)
        .subscribeOn(accountService.io())
        .observeOn(accountService.ui())
        .subscribe(new Subscriber() {
          @Override
          public void onCompleted() {
            hideLoading();
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.log("ThirdPartySyncActivity", "checkAuthor state fail:" + e.getMessage());
            hideLoading();
          }

          @Override
          public void onNext(Object resp) {
            // On a successful revoke, checkAuthorization reloads both flags from the server and
            // redraws rather than clearing the flag locally; a failed response only hides the
            // spinner.
            handleRevokeResult((BaseResponse) resp);
          }

          public void handleRevokeResult(BaseResponse resp) {
            hideLoading();
            if (resp.isSuccess()) {
              checkAuthorization();
            }
          }
        });
    subscriptions.add(sub);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unsubscribing stops pending FitnessApi callbacks from reaching this activity after
    // destruction, and the dialog is dismissed so it does not outlive its window.
    subscriptions.unsubscribe();
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }
}
