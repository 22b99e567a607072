package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's client: revoking access drops every granted scope; a silent
 * sign-in succeeds only for an account that was granted scopes before.
 */
public class GoogleSignInClient {
    public Task<Void> revokeAccess() {
        GoogleSignIn.ACCOUNT.grantedScopes.clear();
        return new Task<>(null, null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.ACCOUNT.grantedScopes.isEmpty()
                ? new Task<>(null, new IllegalStateException("SIGN_IN_REQUIRED"))
                : new Task<>(GoogleSignIn.ACCOUNT, null);
    }
}
