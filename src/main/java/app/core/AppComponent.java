package app.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * What the health detail screens get from the app: the user's profile and the map of a workout.
 */
public class AppComponent {
    private static final AppComponent INSTANCE = new AppComponent();

    /** The signed-in account as the health screens see it. */
    public static class Account {
        public final UserProfileStore.Profile profileData;

        public Account(UserProfileStore.Profile profileData) {
            this.profileData = profileData;
        }
    }

    public static AppComponent getInstance() {
        return INSTANCE;
    }

    public static AppComponent get() {
        return INSTANCE;
    }

    public UserProfileStore.Profile getUserInfo(Context context) {
        return UserProfileStore.getInstance().getProfile(context);
    }

    public Account getAccount(Context context) {
        return new Account(getUserInfo(context));
    }

    public MapHelper createMapHelper(ViewGroup container) {
        return new MapHelper(container);
    }
}
