package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Sign-In's options, as the rest of the sign-in here is a stand-in: the
 * scopes and identity the app asks for (the app ships no OAuth client id, so the id may be null).
 */
public class GoogleSignInOptions {
    private final Set<String> scopes;
    private final String idTokenClientId;

    GoogleSignInOptions(Set<String> scopes, String idTokenClientId) {
        this.scopes = scopes;
        this.idTokenClientId = idTokenClientId;
    }

    public Set<String> getScopes() {
        return scopes;
    }

    public String getIdTokenClientId() {
        return idTokenClientId;
    }

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new HashSet<>(), null);

    public static class Builder {
        private final Set<String> scopes = new HashSet<>();
        private String idTokenClientId;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.getScopes());
            idTokenClientId = options.getIdTokenClientId();
        }

        public Builder requestProfile() {
            scopes.add("profile");
            return this;
        }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope.getScopeUri());
            for (Scope s : scopes) {
                this.scopes.add(s.getScopeUri());
            }
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, idTokenClientId);
        }
    }
}
