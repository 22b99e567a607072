/*
 * Click handler for a choice dialog. It passes the chosen index to LoginActivity.a and to the
 * owner's selector, then passes the matching owner.options string to
 * LoginActivity.v(owner.activity).r.a.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.LoginActivity;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener {
   public DialogHost owner;

   public PaymentDialogClickListener(DialogHost owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      LoginActivity.a(this.owner.activity, which);
      this.owner.selector.select(which);
      LoginActivity.v(this.owner.activity).r.a((String)this.owner.options.get(which));
   }
}
