package app.core;

import android.graphics.Bitmap;

/**
 * Presenter of the profile page.
 */
public interface ProfilePresenter {

    /** Loads the account's profile from the server. */
    void load(String userId, String deviceId);

    /** Sends the region stored in the session to the server. */
    void refresh();

    void saveNickname(String nickname);

    void saveAvatar(Bitmap bitmap);

    void editPassword();

    void addEmail();

    void logout();

    void unsubscribe();
}
