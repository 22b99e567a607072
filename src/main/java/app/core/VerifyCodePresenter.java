/*
 * Actions of the verify-code page: send a code, check it for the plain, account-update or
 * third-party binding flow, and unsubscribe, which the implementation uses to cancel pending
 * requests.
 */
package app.core;

/**
 * Presenter of the verify-code page.
 */
public interface VerifyCodePresenter {

    void sendCode(String type, String account);

    void verifyCode(String type, String account, String code);

    void verifyUpdateAccountCode(String type, String account, String code);

    void verifyBindThirdPartyCode(String account, String code, String thirdPartyType,
                                  String thirdPartyUid);

    void unsubscribe();
}
