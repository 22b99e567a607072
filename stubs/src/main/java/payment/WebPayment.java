package payment;

import androidx.lifecycle.LifecycleOwner;

import com.torsazo.companion.base.payment.PayRequestParams;

/**
 * Stand-in for the web cashier (the home-region payment service), which is not rebuilt here:
 * nothing can be paid, so every payment fails and nothing is ever restored.
 */
public class WebPayment implements Payment {
    private PayResultCallback callback;

    @Override
    public void init() {
    }

    @Override
    public void setPayResultCallback(LifecycleOwner lifecycleOwner, PayResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startPay(PayRequestParams params) {
        if (callback != null) {
            callback.onPayFail("Payment is not available.");
        }
    }

    @Override
    public void refreshPurchases(boolean autoDestroy) {
    }
}
