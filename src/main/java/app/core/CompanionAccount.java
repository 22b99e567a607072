/*
 * Reads the signed-in account for companion features. The token and ids are read from UserSession
 * on every call, and the bound phone number comes from a private preference file. One instance is
 * shared through getInstance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torsazo.companion.account.network.api.AccountInfo;

/**
 * The signed-in companion account: token and ids from UserSession, the bound phone number from
 * the "companion_account" preferences (key "phone").
 */
public class CompanionAccount {
    public static final String PREFS = "companion_account";

    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile CompanionAccount instance;

    public final SharedPreferences prefs;

    public CompanionAccount(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static CompanionAccount getInstance(Context context) {
        if (instance == null) {
            synchronized (CompanionAccount.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    // If it is null, the given context is used instead.
                    Context app = context.getApplicationContext();
                    instance = new CompanionAccount(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return UserSession.getToken();
    }

    public String getPhone() {
        // Returns an empty string when no phone number has been stored.
        return prefs.getString("phone", "");
    }

    /**
     * Null while nobody is signed in.
     */
    public AccountInfo getAccountInfo() {
        String accountId = UserSession.getAccountId();
        // A null or empty account id means nobody is signed in, so no AccountInfo is built.
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.accountId = accountId;
        info.wwid = UserSession.getWwid();
        return info;
    }
}
