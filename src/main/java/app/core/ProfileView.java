/*
 * Callbacks the profile presenter makes after server replies; avatar upload failures come through
 * onUploadFailed and other request failures through onAccountError.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * What the profile presenter tells the profile page.
 */
public interface ProfileView {

    void onUserInfoChanged(UserProfile profile);

    void onNicknameSaved(String nickname);

    void onAvatarSaved(Bitmap bitmap, String url);

    void onRegionSaved(String region);

    void onRegionSaved2(String region);

    void onLogoutDone();

    void onAccountError(String error);

    void onUploadFailed(String error);
}
