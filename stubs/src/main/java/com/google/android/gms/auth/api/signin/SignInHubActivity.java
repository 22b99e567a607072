package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Google Sign-In's sign-in screen: the process's one account signs in at once with the
 * scopes the client asked for (kept, so getLastSignedInAccount returns it), and the screen returns OK.
 */
public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.ACCOUNT.grantedScopes.addAll(getIntent().getStringArrayListExtra("scopes"));
        setResult(RESULT_OK);
        finish();
    }
}
