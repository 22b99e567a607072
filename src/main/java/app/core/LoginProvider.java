package app.core;

/**
 * Gives the band module the signed-in user's profile (null when signed out).
 */
public interface LoginProvider {
    UserProfile getAccountInfo();
}
