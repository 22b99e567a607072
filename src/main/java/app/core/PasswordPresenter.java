/*
 * Drives the change-password screen through AccountApi. changePassword asks the server to check
 * the new password and calls onVerified on success, while changePasswordWithOld sends the old and
 * new passwords together and calls onPasswordChanged. Either failure calls onFailure and drops the
 * status and message. Every request first goes through api(token), which replaces the held
 * AccountApi with a new one for that token, so unsubscribe always reaches the latest instance.
 */
package app.core;

import android.app.Activity;

import com.torsazo.assistant.account.data.AccountApi;

import org.json.JSONObject;

/**
 * Changes the password on the account server in two steps: the new password is checked first,
 * then sent together with the old one.
 */
public class PasswordPresenter implements Presenter {

    public final Activity activity;
    public final PasswordView view;
    public AccountApi api;

    public PasswordPresenter(Activity activity, PasswordView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void changePassword(String token, String newPassword) {
        api(token).checkPassword(newPassword, new AccountApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                view.onVerified();
            }

            @Override
            public void onFailure(int status, String message) {
                view.onFailure();
            }
        });
    }

    @Override
    public void changePasswordWithOld(String token, String oldPassword, String newPassword) {
        api(token).changePassword(oldPassword, newPassword, new AccountApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                view.onPasswordChanged();
            }

            @Override
            public void onFailure(int status, String message) {
                view.onFailure();
            }
        });
    }

    @Override
    public void unsubscribe() {
        if (api != null) {
            api.cancelAll();
        }
    }

    /**
     * Calls unsubscribe before replacing the field, so the requests of the earlier instance are
     * cancelled rather than left running with no reference to them.
     */
    private AccountApi api(String token) {
        unsubscribe();
        api = new AccountApi(token);
        return api;
    }
}
