package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's client: revoking access drops every granted scope.
 */
public class GoogleSignInClient {
    public Task<Void> revokeAccess() {
        GoogleSignIn.ACCOUNT.grantedScopes.clear();
        return new Task<>(null, null);
    }
}
