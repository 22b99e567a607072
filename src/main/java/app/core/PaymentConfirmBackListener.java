/*
 * Holds one PaymentConfirmActivity and, for any dialog click whatever the which index is, calls
 * that activity's onBackPressed, so every dialog button behaves the same.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

/**
 * Dialog click listener that triggers back navigation in the PaymentConfirmActivity.
 */
public final class PaymentConfirmBackListener implements DialogInterface.OnClickListener {

    public PaymentConfirmActivity activity;

    public PaymentConfirmBackListener(PaymentConfirmActivity paymentConfirmActivity) {
        this.activity = paymentConfirmActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.onBackPressed();
    }
}
