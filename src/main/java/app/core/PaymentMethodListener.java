package app.core;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

/**
 * Forwards the callback to PaymentMethodActivity with the host's activity.
 */
public final class PaymentMethodListener implements PaymentMethodCallback {

    /**
     * Must hold a non-null activity when the callback fires.
     */
    public PaymentMethodHost host;

    public PaymentMethodListener(PaymentMethodHost host) {
        this.host = host;
    }

    @Override
    public final void onPaymentMethodSelected() {
        PaymentMethodActivity.p(this.host.activity);
    }
}
