package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of the phone number and SMS code fields, the Taiwan region check and a plain screen
 * opener.
 */
public final class InputValidator {
    public static final String EXTRA_THEME_COLOR = "extra_theme_color";

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,6}$");
    private static final Pattern CAPTCHA_IN_TEXT = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private InputValidator() {
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * An SMS code: 4 to 6 digits.
     */
    public static boolean isCaptcha(String captcha) {
        return captcha != null && CAPTCHA.matcher(captcha.trim()).matches();
    }

    /**
     * The first run of 4 to 6 digits in an SMS text, or null when there is none.
     */
    public static String extractCaptcha(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        Matcher matcher = CAPTCHA_IN_TEXT.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static boolean isTaiwan() {
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * Opens the screen with the given extras; the theme colour goes along as EXTRA_THEME_COLOR.
     */
    public static void navigate(Activity activity, Class<?> target, int colorRes, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_THEME_COLOR, ContextCompat.getColor(activity, colorRes));
        activity.startActivity(intent);
    }
}
