/*
 * Click listener that calls onBackPressed on the payment confirmation activity it was given, so
 * any click on the view acts as back.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

    public final class BackClickListener implements View.OnClickListener {
        public PaymentConfirmActivity activity;

        public BackClickListener(PaymentConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.onBackPressed();
        }
    }
