/*
 * Forwards every click into PaymentMethodActivity's static g, passing the stored activity; the
 * clicked view itself is ignored.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodClickListener implements View.OnClickListener {
  public PaymentMethodActivity activity;

  public PaymentMethodClickListener(PaymentMethodActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    PaymentMethodActivity.g(this.activity);
  }
}
