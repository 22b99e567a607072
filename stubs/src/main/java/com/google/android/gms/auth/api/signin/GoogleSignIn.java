package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Sign-In, a sign-in service that is not rebuilt here (play-services-auth needs
 * Google Play services on a device, so it is not a dependency). There is one account
 * for the whole process; asking for permissions grants them at once, without any screen, and the
 * sign-in screen (SignInHubActivity) signs it in.
 */
public final class GoogleSignIn {
    static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount();

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        return ACCOUNT;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT.grantedScopes.isEmpty() ? null : ACCOUNT;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.grantedScopes.containsAll(extension.getScopes());
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
            GoogleSignInOptionsExtension extension) {
        account.grantedScopes.addAll(extension.getScopes());
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptionsExtension extension) {
        return new GoogleSignInClient(context, extension.getScopes());
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options.getScopes());
    }
}
