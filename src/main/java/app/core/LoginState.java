package app.core;

/**
 * The signed-in state: the stored profile, or null when signed out.
 */
public final class LoginState {
    public static UserProfile getAccountInfo() {
        return UserSession.getUserProfile();
    }
}
