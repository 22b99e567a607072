package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's client: revoking access drops every granted scope; a silent
 * sign-in succeeds only for an account that was granted scopes before.
 */
public class GoogleSignInClient {
    public Task<Void> revokeAccess() {
        GoogleSignIn.ACCOUNT.grantedScopes.clear();
        return Tasks.forResult(null);
    }

    /** The sign-in screen is not rebuilt: an intent no activity answers. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.ACCOUNT.grantedScopes.isEmpty()
                ? Tasks.forException(new IllegalStateException("SIGN_IN_REQUIRED"))
                : Tasks.forResult(GoogleSignIn.ACCOUNT);
    }
}
