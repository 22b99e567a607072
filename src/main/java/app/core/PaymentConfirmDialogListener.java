/*
 * Click handler for a choice dialog: it marks the clicked index as selected in the host's adapter,
 * then passes it with the host's activity and item to PaymentConfirmActivity.r.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class PaymentConfirmDialogListener
        implements DialogInterface.OnClickListener {
    public PaymentChoiceHolder host;

    public PaymentConfirmDialogListener(PaymentChoiceHolder host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.host.adapter.select(which);
        PaymentConfirmActivity.r(this.host.activity, this.host.item, which);
    }
}
