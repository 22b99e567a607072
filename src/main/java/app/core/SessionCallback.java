/*
 * Routes a server response to ButtonController: a SuccessResponse goes to handleSuccess, and
 * anything else, including null, goes to handleEmpty. Every error dismisses dialog 2 and shows a
 * message.
 */
package app.core;

public final class SessionCallback implements ResponseListener {
    public ButtonController activity;

    public SessionCallback(ButtonController activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object mSuccessResponse) {
        if (mSuccessResponse instanceof SuccessResponse) {
            ButtonController.handleSuccess(this.activity, (SuccessResponse) mSuccessResponse);
        } else {
            ButtonController.handleEmpty(this.activity);
        }
    }

    @Override
    public final void onError(ErrorInfo mErrorInfo) {
        String mCode = mErrorInfo.code;
        activity.dismissDialog(2);
        // invalid_nonce shows the session-expired message with style 4 and leaves submit disabled.
        // Any other code re-enables submit and shows that code's mapped message with style 1.
        if (mErrorInfo.code.equals("invalid_nonce")) {
            activity.binding.submitButton.setEnabled(false);
            PaymentConfirmHelper.showMessage(this.activity,
                    Messages.getMessage(com.paypal.android.sdk.ft.SESSION_EXPIRED_MESSAGE), 4);
        } else {
            activity.binding.submitButton.setEnabled(true);
            PaymentConfirmHelper.showMessage(this.activity, Messages.getErrorMessage(mCode), 1);
        }
    }
}
