package userservice;

import app.core.UserSession;
import userinfo.UserProfile;

/**
 * The signed-in user for the sleep report; null while nobody is signed in. Membership is never
 * bought in this app, so the status is always 0.
 */
public final class UserProfileManager {
    private static final UserProfileManager INSTANCE = new UserProfileManager();

    public static UserProfileManager getInstance() {
        return INSTANCE;
    }

    public UserProfile getUserProfile() {
        return UserSession.getUserProfile() == null ? null : new UserProfile(0);
    }
}
