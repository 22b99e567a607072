package pay;

import payment.PayResultCallback;
import payment.PayResultParams;

/**
 * A payment callback that reads a success as a {@link PayResult}.
 */
public abstract class PayCallback implements PayResultCallback {

    public abstract void onPaySuccess(PayResult result);

    @Override
    public final void onPaySuccess(PayResultParams params) {
        onPaySuccess(new PayResult(params.result, params.orderNo, params.moneyAmount, null));
    }
}
