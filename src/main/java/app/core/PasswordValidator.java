package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;

import com.torsazo.companion.aw.R;

import java.io.File;

/**
 * Account input checks (password, phone number, email) and the account's profile-photo helpers.
 */
public class PasswordValidator {

    public static final int MIN_PASSWORD_LENGTH = 6;

    public static final int MAX_PASSWORD_LENGTH = 16;

    /**
     * Returns the reason the password is not acceptable, or "" when it is: 6 to 16 characters
     * without spaces.
     */
    public static String validate(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.password_validator_empty);
        }
        if (password.length() < MIN_PASSWORD_LENGTH || password.length() > MAX_PASSWORD_LENGTH
                || password.matches(".*\\s.*")) {
            return context.getString(R.string.password_validator_invalid, MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH);
        }
        return "";
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\+?[0-9]{6,15}");
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * The name the user signs in with (phone number or email), as stored with the session.
     */
    public static String accountName() {
        return UserSession.prefs().getString("key_account_name", "");
    }

    /**
     * The file a cropped profile photo is written to; null without an external cache directory.
     */
    public static File tempImageFile(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? null : new File(dir, "profile_photo.jpg");
    }

    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
