/*
 * Hands out one Payment for the whole app, chosen once by region: GooglePayment when
 * RegionSettings reports oversea, otherwise WebPayment. getPayment builds it and runs init on the
 * first call, under the lock, so init has run before any callback is set or any payment starts.
 * The other three methods only forward to that instance.
 */
package pay;

import androidx.lifecycle.LifecycleOwner;

import com.torsazo.companion.base.payment.PayRequestParams;
import com.torsazo.companion.base.settings.RegionSettings;
import com.torsazo.payment.oversea.GooglePayment;

import payment.PayResultCallback;
import payment.Payment;
import payment.WebPayment;

/**
 * The app's payments: Google Play abroad, the web cashier at home. The payment is made and
 * initialised on first use.
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private Payment payment;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public synchronized Payment getPayment() {
        if (payment == null) {
            payment = RegionSettings.isOversea() ? new GooglePayment() : new WebPayment();
            payment.init();
        }
        return payment;
    }

    public void setPayResultCallback(LifecycleOwner owner, PayResultCallback callback) {
        getPayment().setPayResultCallback(owner, callback);
    }

    public void startPay(PayRequestParams params) {
        getPayment().startPay(params);
    }

    public void refreshPurchases(boolean autoDestroy) {
        getPayment().refreshPurchases(autoDestroy);
    }
}
