/*
 * Forwards each click to the static LoginActivity.m, passing the stored activity and the clicked
 * view.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {

  public LoginActivity activity;

  public LoginClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    LoginActivity.m(activity, view);
  }
}
