package com.google.android.gms.auth.api.signin;

import java.util.Set;

/**
 * Stand-in for Google Sign-In's options extension: the scopes an API needs.
 */
public interface GoogleSignInOptionsExtension {
    Set<String> getScopes();
}
