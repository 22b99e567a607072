/*
 * Relays payment confirmation callbacks to a PaymentConfirmActivity by calling its static hooks
 * with the stored activity.
 */
package app.core;

import android.widget.Toast;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class PaymentConfirmListener implements PaymentConfirmCallback {

    public PaymentConfirmActivity activity;

    public PaymentConfirmListener(PaymentConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        PaymentConfirmActivity.c();
        PaymentConfirmActivity.J(this.activity);
    }

    @Override
    public final void onPaymentResult(final ErrorInfo errorInfo) {
        PaymentConfirmActivity.A(this.activity);
        PaymentConfirmHelper.showMessage(
            this.activity, Messages.getText(errorInfo.code), Toast.LENGTH_LONG);
        // After the result message is shown as a long toast, any payment method other than PayPal
        // also gets F(activity).l(true).
        if (PaymentConfirmActivity.B(this.activity) != PaymentMethod.PayPal) {
            PaymentConfirmActivity.F(this.activity).l(true);
        }
    }
}
