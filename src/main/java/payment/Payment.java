package payment;

import androidx.lifecycle.LifecycleOwner;

import com.torsazo.companion.base.payment.PayRequestParams;

/**
 * One way to pay (an app store, a web cashier): init() first, then one payment at a time whose
 * result goes to the callback of the latest owner.
 */
public interface Payment {

    void init();

    void setPayResultCallback(LifecycleOwner lifecycleOwner, PayResultCallback payResultCallback);

    void startPay(PayRequestParams payRequestParams);

    /** Looks for purchases that were made but not finished (restore); autoDestroy disconnects after. */
    void refreshPurchases(boolean autoDestroy);
}
