package app.core;

/**
 * What the verify-code presenter tells the verify-code page.
 */
public interface VerifyCodeScreen {

    /** A code was sent: start the resend countdown. */
    void startCountdown();

    void showToast(String message);

    /** The code is right: go on to the password step. */
    void goToNextStep();

    /** Third-party binding, the account exists: bind it. */
    void onSkipClick();

    /** Third-party binding, the account is new: set its password. */
    void onNextStepClick();

    /** The code is wrong: show why and let it be typed again. */
    void showErrorAndReset(String message);

    void showError(String message);

    /** The server could not be asked. */
    void showFailure(String message);

    /** The account was changed: the flow is over. */
    void finishAccountFlow();
}
