package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Fit's options: the data types and access the app asks for.
 */
public class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;
    private final Set<String> scopes;

    FitnessOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Set<String> getScopes() {
        return scopes;
    }

    public static class Builder {
        private final Set<String> scopes = new HashSet<>();

        public Builder addDataType(DataType type, int access) {
            // Here a scope is the type name plus .read or .write; Google Fit uses category OAuth
            // scopes.
            scopes.add(type.getName() + (access == ACCESS_WRITE ? ".write" : ".read"));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
