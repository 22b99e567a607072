/*
 * Payment confirm callback for the profile sharing activity: it either calls g at once or defers
 * the work through a timer, and hands page errors to PaymentConfirmHelper.
 */
package app.core;

import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public final class ProfileSharingDelayer implements PaymentConfirmCallback {
    public final PayPalProfileSharingActivity activity;

    public ProfileSharingDelayer(PayPalProfileSharingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void scheduleProfileSharing() {
        Date current = Calendar.getInstance().getTime();
        // When h's time is still ahead of now, the remaining gap becomes the timer delay, e.g. 250
        // ms ahead schedules ProfileSharingDelayTask 250 ms later; otherwise g runs immediately.
        if (PayPalProfileSharingActivity.h(activity).compareTo(current) > 0) {
            long wait = PayPalProfileSharingActivity.h(activity).getTime() - current.getTime();
            PayPalProfileSharingActivity.c();
            new StringBuilder("Delaying ").append(wait).append(" miliseconds so user doesn't see flicker.");
            PayPalProfileSharingActivity.e(activity, new Timer());
            PayPalProfileSharingActivity.i(activity).schedule(new ProfileSharingDelayTask(this), wait);
            return;
        } else
        {
            PayPalProfileSharingActivity.g(activity);
            return;
        }
    }

    @Override
    public final void onPageUpdate(ErrorInfo errorinfo) {
        PaymentConfirmHelper.handleError(activity, errorinfo, 1, 2, 3);
    }
}
