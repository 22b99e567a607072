package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for Google Sign-In's client: revoking access drops every granted scope; a silent
 * sign-in succeeds only for an account that was granted scopes before; the sign-in screen signs
 * the account in with the scopes the client was made with.
 */
public class GoogleSignInClient {
    private final Context context;
    private final Set<String> scopes;

    GoogleSignInClient(Context context, Set<String> scopes) {
        this.context = context;
        this.scopes = scopes;
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.ACCOUNT.grantedScopes.clear();
        return Tasks.forResult(null);
    }

    /** Opens the stand-in's sign-in screen, which asks for this client's scopes. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setClass(context, SignInHubActivity.class)
                .putStringArrayListExtra("scopes", new ArrayList<>(scopes));
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.ACCOUNT.grantedScopes.isEmpty()
                ? Tasks.forException(new IllegalStateException("SIGN_IN_REQUIRED"))
                : Tasks.forResult(GoogleSignIn.ACCOUNT);
    }
}
