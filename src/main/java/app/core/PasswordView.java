package app.core;

/**
 * What the password presenter tells the change-password screen.
 */
public interface PasswordView {

    /** The new password may be used: ask for the old one. */
    void onVerified();

    void onFailure();

    void onPasswordChanged();

    void onSaveSuccess();
}
