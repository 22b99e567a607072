package app.core;

/**
 * Presenter of the change-password screen: passwords are passed as MD5 hashes.
 */
public interface Presenter {

    void changePassword(String token, String newPassword);

    void changePasswordWithOld(String token, String oldPassword, String newPassword);

    void unsubscribe();
}
