package payment;

/**
 * The end of a payment.
 */
public interface PayResultCallback {

    void onPaySuccess(PayResultParams payResultParams);

    /** message may be null. */
    void onPayFail(String message);

    void onPayCancel();
}
