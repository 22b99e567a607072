/*
 * Each action goes through one AccountApi built with the session token. Success callbacks update
 * the profile held by UserSession, save it through store() and then tell the ProfileView, while
 * failures go to the view with the server's message or a general one. Pages are switched by
 * casting the activity to AccountHost, so the activity must implement it. unsubscribe() cancels
 * whatever requests are still open.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.torsazo.assistant.account.data.AccountApi;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the profile page and the account server in step: loads the profile, saves nickname,
 * region and picture (and keeps them in the session), opens the password and e-mail pages, and
 * logs out.
 */
public class ProfilePresenterImpl implements ProfilePresenter {

    /**
     * Passed both to sendCode and to VerifyCodeFragment, so the code that was sent and the page
     * that checks it belong to the same flow.
     */
    public static final String TYPE_UPDATE_ACCOUNT = "update_account";

    public final FragmentActivity activity;
    public final ProfileView view;
    public final AccountApi api;

    public ProfilePresenterImpl(FragmentActivity activity, ProfileView view) {
        this.activity = activity;
        this.view = view;
        // The token is read once here; a token that changes later is not seen by this presenter.
        this.api = new AccountApi(UserSession.getToken());
    }

    @Override
    public void load(String userId, String deviceId) {
        api.getProfile(userId, deviceId, new Answer() {
            @Override
            public void onSuccess(JSONObject body) {
                UserProfile profile = UserSession.getCurrentProfile();
                // Keys the reply lacks keep the values already in the session.
                profile.nickName = body.optString("nickName", profile.nickName);
                profile.headUrl = body.optString("headUrl", profile.headUrl);
                store(profile);
                view.onUserInfoChanged(profile);
            }
        });
    }

    @Override
    public void refresh() {
        final String region = UserSession.getRegion();
        api.updateProfile(fields("region", region), new Answer() {
            @Override
            public void onSuccess(JSONObject body) {
                // The view gets the region that was sent, not one read back from the reply.
                view.onRegionSaved(region);
            }
        });
    }

    @Override
    public void saveNickname(final String nickname) {
        api.updateProfile(fields("nickName", nickname), new Answer() {
            @Override
            public void onSuccess(JSONObject body) {
                UserProfile profile = UserSession.getCurrentProfile();
                // The server's spelling wins; the submitted nickname is used only when the reply
                // has no nickName.
                profile.nickName = body.optString("nickName", nickname);
                store(profile);
                view.onNicknameSaved(profile.nickName);
            }
        });
    }

    @Override
    public void saveAvatar(final Bitmap bitmap) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The picture goes up as JPEG at quality 90, compressed in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        api.uploadAvatar(jpeg.toByteArray(), new AccountApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject body) {
                UserProfile profile = UserSession.getCurrentProfile();
                // With no headUrl in the reply, the stored picture address becomes null rather
                // than keeping the old one.
                profile.headUrl = body.optString("headUrl", null);
                store(profile);
                view.onAvatarSaved(bitmap, profile.headUrl);
            }

            // Upload failures go to onUploadFailed instead of the onAccountError path that Answer
            // uses.
            @Override
            public void onFailure(int status, String message) {
                view.onUploadFailed(message != null ? message
                        : activity.getString(R.string.account_request_failed));
            }
        });
    }

    @Override
    public void editPassword() {
        ((AccountHost) activity).switchFragment(ChangePasswordFragment.newInstance());
    }

    /**
     * Asks for the e-mail address, has a code sent to it, then opens the code page of the
     * "update_account" flow.
     */
    @Override
    public void addEmail() {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alert_dialog_title", activity.getString(R.string.add_email));
        dialog.setArguments(bundle);
        dialog.setContent(input);
        // Surrounding spaces are trimmed before the address is checked.
        dialog.setOnConfirmListener(() -> sendEmailCode(input.getText().toString().trim()));
        dialog.show(activity, AlertDialogFragment.class.getSimpleName());
    }

    public final void sendEmailCode(final String email) {
        // An invalid address stops here, before any request is made.
        if (!PasswordValidator.isEmail(email)) {
            view.onAccountError(activity.getString(R.string.account_email_invalid));
            return;
        }
        api.sendCode(TYPE_UPDATE_ACCOUNT, email, new Answer() {
            @Override
            public void onSuccess(JSONObject body) {
                ((AccountHost) activity).switchFragment(
                        VerifyCodeFragment.newInstance(TYPE_UPDATE_ACCOUNT, email, null, null));
            }
        });
    }

    @Override
    public void logout() {
        api.logout(new Answer() {
            @Override
            public void onSuccess(JSONObject body) {
                // Account data is cleared only after the server confirms the logout; a failed
                // logout leaves the user signed in.
                AccountManager.getInstance().clearAccountInfo();
                view.onLogoutDone();
                activity.finish();
            }
        });
    }

    @Override
    public void unsubscribe() {
        api.cancelAll();
    }

    /** Keeps the profile in the session, where the account pages read name and picture. */
    public static void store(UserProfile profile) {
        // One editor writes the whole profile as JSON, plus the name and picture under their own
        // keys, and applies them together.
        UserSession.prefs().edit()
                .putString("key_user_profile", new Gson().toJson(profile))
                .putString(AccountPrefs.KEY_NICK_NAME, profile.nickName)
                .putString(AccountPrefs.KEY_HEAD_URL, profile.headUrl)
                .apply();
    }

    private static JSONObject fields(String key, String value) {
        JSONObject fields = new JSONObject();
        try {
            fields.put(key, value);
        } catch (org.json.JSONException e) {
            // JSONObject.put declares a checked exception; it is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return fields;
    }

    /** A failure shows the server's message, or a general one. */
    private abstract class Answer implements AccountApi.ApiCallback {
        @Override
        public void onFailure(int status, String message) {
            view.onAccountError(message != null ? message
                    : activity.getString(R.string.account_request_failed));
        }
    }
}
