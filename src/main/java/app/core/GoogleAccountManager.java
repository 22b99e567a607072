/*
 * Keeps one process-wide copy of the signed-in Google account and its sign-in options. Both are
 * loaded from SignInStore when the instance is first created and written back through it on save,
 * while signOut clears the store and the cached values. All access goes through synchronized
 * methods.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleAccountManager {

    public static GoogleAccountManager instance;

    public GoogleSignInAccount account;

    public GoogleSignInOptions options;

    public SignInStore signInStore;

    public GoogleAccountManager(Context context) {
        SignInStore store = SignInStore.getInstance(context);

        this.signInStore = store;
        this.account = store.getSavedAccount();
        this.options = this.signInStore.getSavedOptions();
    }

    /**
     * Passing the application context means the singleton does not keep an Activity alive; only
     * the context given on the first call is used.
     */
    public static synchronized GoogleAccountManager fromContext(Context context) {
        return instance(context.getApplicationContext());
    }

    public static synchronized GoogleAccountManager instance(Context context) {
        if (instance == null) {
            instance = new GoogleAccountManager(context);
        }

        return instance;
    }

    public final synchronized void saveAccount(
            GoogleSignInOptions options,
            GoogleSignInAccount account) {
        SignInStore store = signInStore;
        Preconditions3.checkNotNull(account);
        Preconditions3.checkNotNull(options);
        // Stores the account's S0() value under this key before saving the account and options
        // together, and updates the cached fields last.
        store.saveValue("defaultGoogleSignInAccount", account.S0());
        store.saveDefaultAccount(account, options);
        this.account = account;
        this.options = options;
    }

    public final synchronized void signOut() {
        SignInStore store = this.signInStore;
        store.clear();
        this.account = null;
        this.options = null;
    }

    public final synchronized GoogleSignInAccount getAccount() {
        return account;
    }

    public final synchronized GoogleSignInOptions getOptions() {
        return options;
    }
}
