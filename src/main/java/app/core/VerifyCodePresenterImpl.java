package app.core;

import android.app.Activity;

import com.torsazo.assistant.account.data.AccountApi;

import org.json.JSONObject;

/**
 * Sends and checks verify codes on the account server for the account flows (sign-up, password
 * reset, third-party binding, account update).
 */
public class VerifyCodePresenterImpl implements VerifyCodePresenter {

    public final Activity activity;
    public final VerifyCodeScreen view;
    public final AccountApi api;

    public VerifyCodePresenterImpl(Activity activity, VerifyCodeScreen view) {
        this.activity = activity;
        this.view = view;
        this.api = new AccountApi(UserSession.getToken());
    }

    @Override
    public void sendCode(String type, String account) {
        api.sendCode(type, account, new AccountApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                view.startCountdown();
            }

            @Override
            public void onFailure(int status, String message) {
                view.showToast(message != null ? message
                        : activity.getString(R.string.account_request_failed));
            }
        });
    }

    @Override
    public void verifyCode(String type, String account, String code) {
        api.verifyCode(type, account, code, new Checked() {
            @Override
            public void onSuccess(JSONObject body) {
                view.goToNextStep();
            }
        });
    }

    /**
     * The account server takes the account as the signed-in account's new e-mail or phone when
     * the code is right.
     */
    @Override
    public void verifyUpdateAccountCode(String type, String account, String code) {
        api.updateAccount(account, code, new Checked() {
            @Override
            public void onSuccess(JSONObject body) {
                view.finishAccountFlow();
            }
        });
    }

    @Override
    public void verifyBindThirdPartyCode(String account, String code, String thirdPartyType,
                                         String thirdPartyUid) {
        api.verifyBindThirdParty(account, code, thirdPartyType, thirdPartyUid, new Checked() {
            @Override
            public void onSuccess(JSONObject body) {
                if (body.optBoolean("registered")) {
                    view.onSkipClick();
                } else {
                    view.onNextStepClick();
                }
            }
        });
    }

    @Override
    public void unsubscribe() {
        api.cancelAll();
    }

    /**
     * A refused code is shown as wrong and the field is cleared; no answer at all is a failure.
     */
    private abstract class Checked implements AccountApi.ApiCallback {
        @Override
        public void onFailure(int status, String message) {
            if (status == 0) {
                view.showFailure(activity.getString(R.string.account_request_failed));
            } else {
                view.showErrorAndReset(message != null ? message
                        : activity.getString(R.string.account_code_error));
            }
        }
    }
}
