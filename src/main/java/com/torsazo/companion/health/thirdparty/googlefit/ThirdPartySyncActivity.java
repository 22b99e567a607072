/*
 * Screen that shows and toggles the user's link to Google Fit, Runkeeper and Strava. Google Fit
 * goes through Google Sign-In, then a permission request for the client's fitness options, and is
 * unlinked by revoking access through the sign-in client. Runkeeper and Strava are linked by
 * opening a server OAuth page in a browser activity and unlinked through FitnessApi.revokeAuth.
 * Their flags start from FitnessPrefs, are set from activity results, and are replaced and
 * persisted whenever onResume fetches the server's AuthState. Network calls run on the io
 * scheduler, report on the ui scheduler, and are collected in one CompositeSubscription that
 * onDestroy cancels.
 */
package com.torsazo.companion.health.thirdparty.googlefit;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.Injection;
import com.torsazo.assistant.account.data.model.BaseResponse;
import com.torsazo.assistant.account.data.scheduler.SchedulerProvider;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.fitness.FitnessPrefs;
import com.torsazo.companion.aw.fitness.GoogleFitClient;
import com.torsazo.companion.aw.fitness.StravaBrowserActivity;
import com.torsazo.companion.aw.fitness.api.AuthState;
import com.torsazo.companion.aw.fitness.api.FitnessApi;

import app.core.CompanionTracker;
import app.core.LoadingDialog;
import mms.BaseActivity;
import mms.Logger;
import com.torsazo.companion.R;
import mms.ServerClientIdProvider;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import com.torsazo.assistant.account.data.model.AccountInfo;

public class ThirdPartySyncActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ThirdPartySyncActivity";

    /**
     * Request codes must stay distinct because onActivityResult routes on them alone: the sign-in
     * result leads to the permission step, the OAuth result to a view refresh, and the third-party
     * result to reading the "source" extra.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN_ACCOUNT = 1002;
    private static final int REQUEST_CODE_OAUTH_AUTHORIZE = 1003;

    private static final int REQUEST_CODE_THIRD_PARTY_AUTHORIZE = 0x10;

    private TextView googleFitView;
    private TextView runkeeperView;
    private TextView stravaView;

    private LoadingDialog progressDialog;

    private FitnessApi fitnessApi;

    /**
     * Cached link states for the two services, seeded from FitnessPrefs in initViews so the screen
     * has a value before the server answers, then overwritten by checkAuthorizationState.
     */
    private boolean runkeeperAuthorized = false;
    private boolean stravaAuthorized = false;
    private SchedulerProvider scheduler;
    /**
     * Holds every in-flight FitnessApi subscription so onDestroy can cancel them all at once.
     */
    private CompositeSubscription subscriptions;
    private GoogleSignInOptions signInOptions;
    private GoogleSignInClient signInClient;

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

        refreshAuthorizationViews();
    }

    /**
     * Must run in onCreate, before onStart and onResume, since both use the views, fitnessApi,
     * scheduler and subscriptions created here.
     */
    private void initViews() {
        googleFitView = findViewById(R.id.gf_authority);
        runkeeperView = findViewById(R.id.rk_authority);
        stravaView = findViewById(R.id.strava_authority);
        googleFitView.setOnClickListener(this);
        runkeeperView.setOnClickListener(this);
        stravaView.setOnClickListener(this);
        runkeeperAuthorized = FitnessPrefs.isRunkeeperAuthorized(this);
        stravaAuthorized = FitnessPrefs.isStravaAuthorized(this);
        fitnessApi = FitnessApi.getInstance();
        scheduler = Injection.provideSchedulerProvider();
        subscriptions = new CompositeSubscription();

        initProgressDialog();

        // Sign-in asks for email, profile, an ID token for the server client ID, and write scopes
        // for fitness activity, body and location data; the same client is later used to revoke
        // access.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(
                        new Scope("https://www.googleapis.com/auth/fitness.activity.write"),
                        new Scope("https://www.googleapis.com/auth/fitness.body.write"),
                        new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .requestIdToken(ServerClientIdProvider.getInstance(getApplicationContext()).getServerClientId())
                .requestProfile()
                .build();

        signInClient = GoogleSignIn.getClient(this, signInOptions);
    }

    private void initProgressDialog() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage((CharSequence) " ");
    }

    @Override
    public void onClick(View view) {
        // Google Fit is checked live through GoogleFitClient, while Runkeeper and Strava use the
        // cached flags; a linked service is unlinked and an unlinked one starts its authorization
        // flow.
        int viewId = view.getId();
        if (viewId == R.id.gf_authority) {
            trackClick("google_fit");
            Logger.debug("GoogleFitManager", "ThirdPartySyncActivity: " + GoogleFitClient.getInstance(getApplicationContext()).isAuthorized());
            if (GoogleFitClient.getInstance(getApplicationContext()).isAuthorized()) {
                revokeGoogleFitAccess();
            } else {
                requestGoogleFitPermission();
            }
        } else if (viewId == R.id.rk_authority) {
            trackClick("runkeeper");
            if (runkeeperAuthorized) {
                requestThirdPartyAuthorization("runkeeper");
            } else {
                startRunkeeperAuthorization();
            }
        } else if (viewId == R.id.strava_authority) {
            trackClick("strava");
            if (stravaAuthorized) {
                requestThirdPartyAuthorization("strava");
            } else {
                startStravaAuthorization();
            }
        }
    }

    private void trackClick(@NonNull String button) {
        CompanionTracker.getInstance().newFactory("companion")
                .click()
                .page("authorization")
                .button(button).track();
    }

    /**
     * Both progress helpers check isShowing, so repeated calls from several subscriber callbacks
     * do nothing extra.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void startGoogleFitAuthorization() {

        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN_ACCOUNT);
    }

    /**
     * Two-step Google Fit flow: without the stored auth permission flag it first launches sign-in,
     * whose OK result calls this method again; with the flag it asks GoogleSignIn to grant the
     * fitness options to the last signed-in account, answered under REQUEST_CODE_OAUTH_AUTHORIZE.
     */
    private void requestGoogleFitPermission() {
        Logger.debug(TAG, "has auth permission? " + FitnessPrefs.hasAuthPermission(this));
        if (!FitnessPrefs.hasAuthPermission(this)) {
            Logger.debug(TAG, "request auth permission");
            startGoogleFitAuthorization();
        } else {
            Logger.debug(TAG, "request auth permission");

            GoogleSignIn.requestPermissions(
                    this,
                    REQUEST_CODE_OAUTH_AUTHORIZE,
                    GoogleSignIn.getLastSignedInAccount(this),
                    GoogleFitClient.getInstance(getApplicationContext()).getFitnessOptions());
        }
    }

    private void startRunkeeperAuthorization() {
        openAuthorizationBrowser("runkeeper", getString(R.string.fit_rk_title));
    }

    private void startStravaAuthorization() {
        openAuthorizationBrowser("strava", getString(R.string.fit_strava_title));
    }

    /**
     * Builds the per-account OAuth page, e.g. source "strava" and account "42" give
     * ".../data/strava/oauth/42", which ServerSettings.url then maps; with an empty account id
     * nothing is opened. Strava gets its own browser activity, other sources the generic one, and
     * the result returns under REQUEST_CODE_THIRD_PARTY_AUTHORIZE.
     */
    private void openAuthorizationBrowser(String source, String title) {
        final String accountId = AccountManager.getInstance().getAccountInfo().accountId;
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        Intent intent;
        if ("strava".equals(source)) {
            intent = new Intent(this, StravaBrowserActivity.class);
        } else {
            intent = new Intent(this, BrowserActivity.class);
        }
        intent.putExtra("url",
                ServerSettings.url(String.format("https://health.fitsync.example/data/%s/oauth/%s", source, accountId)));
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", title);
        startActivityForResult(intent, REQUEST_CODE_THIRD_PARTY_AUTHORIZE);
    }

    private void revokeGoogleFitAccess() {
        signInClient.revokeAccess()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void ignore) {
                        Logger.debug(TAG, "revokeAccess success");

                        // The revoke result arrives asynchronously and can come after the user has
                        // left, so views are only touched while the activity is alive.
                        if (!isDestroyed()) {
                            refreshAuthorizationViews();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.debug(TAG, "revokeAccess failed: " + e.getMessage());
                    }
                });
    }

    /**
     * Google Fit state is re-read from GoogleFitClient on each call, while the other two buttons
     * reflect the cached flags, so callers update those flags before calling this.
     */
    private void refreshAuthorizationViews() {
        if (!GoogleFitClient.getInstance(getApplicationContext()).isAuthorized()) {
            setAuthorizedStyle(googleFitView);
        } else {
            setUnauthorizedStyle(googleFitView);
        }
        if (!runkeeperAuthorized) {
            setAuthorizedStyle(runkeeperView);

        } else {
            setUnauthorizedStyle(runkeeperView);
        }
        if (!stravaAuthorized) {
            setAuthorizedStyle(stravaView);

        } else {
            setUnauthorizedStyle(stravaView);
        }
    }

    private void setAuthorizedStyle(TextView view) {
        if (view != null) {
            view.setText(R.string.fit_authorized);
            view.setBackgroundResource(R.drawable.authorize_btn_bg);
        }
    }

    private void setUnauthorizedStyle(TextView view) {
        if (view != null) {
            view.setText(R.string.fit_unauthorized);
            view.setBackgroundResource(R.drawable.unauthorize_btn_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onActivityResult, so a
        // successful server answer overrides whatever the local flags were set to.
        checkAuthorizationState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change no state, but the progress dialog is still hidden
        // below.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_THIRD_PARTY_AUTHORIZE) {
                if (data != null) {
                    String source = data.getStringExtra("source");
                    Log.d(TAG, String.valueOf(source));
                    if ("runkeeper".equals(source)) {
                        // Only the in-memory flag changes here; FitnessPrefs and the buttons
                        // follow when the next onResume check succeeds.
                        runkeeperAuthorized = true;

                    } else if ("strava".equals(source)) {
                        stravaAuthorized = true;
                    }
                }
            } else if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN_ACCOUNT) {
                requestGoogleFitPermission();
            } else if (requestCode == REQUEST_CODE_OAUTH_AUTHORIZE) {
                refreshAuthorizationViews();
            }
        }
        hideProgress();
    }


    /**
     * 获取用户在第三方健身社区的授权状态
     */
    private void checkAuthorizationState() {
        // With no account there is nothing to query, so the cached flags stay as they are.
        final AccountInfo userInfo = AccountManager.getInstance().getAccountInfo();
        if (userInfo == null) {
            return;
        }

        final String accountId = userInfo.accountId;

        Subscription subscription = fitnessApi
                .getAuthState(accountId)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(new Subscriber<AuthState>() {
                    @Override
                    public void onNext(AuthState authorizationStateResponse) {
                        handleState(authorizationStateResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the screen keeps its cached state.
                        Logger.debug(TAG, "checkAuthor state fail:" + e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleState(AuthState result) {
                        // An unsuccessful response is ignored, leaving flags and prefs unchanged;
                        // a successful one persists both flags so the next launch of the screen
                        // starts from them.
                        if (result.isSuccess()) {
                            stravaAuthorized = result.isStravaAuthorized();
                            FitnessPrefs.setStravaAuthorized(ThirdPartySyncActivity.this, stravaAuthorized);

                            runkeeperAuthorized = result.isRunkeeperAuthorized();
                            FitnessPrefs.setRunkeeperAuthorized(ThirdPartySyncActivity.this, runkeeperAuthorized);

                            refreshAuthorizationViews();
                        }
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Unlinks the given service ("runkeeper" or "strava") through FitnessApi.revokeAuth with the
     * account and session ids, then re-reads the server state on success so flags, prefs and
     * buttons follow.
     */
    private void requestThirdPartyAuthorization(String type) {
        // The dialog is hidden by whichever of onNext, onError or onCompleted comes first; later
        // hide calls do nothing.
        showProgress();

        final String userId = AccountManager.getInstance().getAccountInfo().accountId;
        final String sessionId = AccountManager.getInstance().getAccountInfo().sessionId;

        Subscription subscription = fitnessApi
                .revokeAuth(type, userId, sessionId)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "checkAuthor state fail:" + e.getMessage());
                        hideProgress();
                    }

                    public void handleResponse(BaseResponse result) {
                        hideProgress();
                        if (result.isSuccess()) {
                            checkAuthorizationState();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback refreshes views or prefs for a destroyed
        // activity, and dismisses the dialog so its window is not leaked.
        subscriptions.unsubscribe();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
