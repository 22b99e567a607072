package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Sign-In's account: the scopes granted to the app (no profile: email and name
 * are unknown).
 */
public class GoogleSignInAccount {
    public final Set<String> grantedScopes = new HashSet<>();

    public Set<String> getGrantedScopes() {
        return grantedScopes;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }
}
