/*
 * A TimerTask that runs on the timer's thread. It removes dialog 3 from the held activity, then
 * calls PaymentConfirmActivity.e with the PayPal method and that activity's state.
 */
package app.core;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;
import com.paypal.android.sdk.payments.PaymentMethodActivity;

import java.util.TimerTask;

public final class PaymentTimeoutTask extends TimerTask {

	public PaymentMethodActivity activity;
    public PaymentTimeoutTask (PaymentMethodActivity paymentmethodactivity)
    {
        activity = paymentmethodactivity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        PaymentConfirmActivity.e(activity, 2, PaymentMethod.PayPal, null, PaymentMethodActivity.n(activity).S());
    }
}
