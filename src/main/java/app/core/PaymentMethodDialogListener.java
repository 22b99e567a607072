/*
 * Treats every button of the payment-method dialog alike and ignores which one was pressed: it
 * passes the held activity to PaymentMethodActivity's static n twice, then to o, in that order.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public PaymentMethodActivity activity;

    public PaymentMethodDialogListener(PaymentMethodActivity paymentmethodactivity)
    {
        activity = paymentmethodactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, final int which)
    {
        PaymentMethodActivity.n(activity).a0();
        PaymentMethodActivity.n(activity).N().a();
        PaymentMethodActivity.o(activity);
    }

}
