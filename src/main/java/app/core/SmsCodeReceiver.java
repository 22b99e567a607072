/*
 * Forwards each part of an incoming SMS broadcast to a single listener as its body text and sender
 * address. It only hears messages while registered with the filter from getIntentFilter, and it
 * drops the broadcast before parsing when no listener is set.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hears incoming SMS (while registered) and hands each message's text and sender to the listener.
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    public interface OnSmsReceivedListener {
        void onReceived(String message, String address);
    }

    public OnSmsReceivedListener listener;

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority receivers of the same
        // ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        return filter;
    }

    public void setListener(OnSmsReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            if (message != null) {
                // Each SmsMessage comes from one PDU, so a message sent in several parts reaches
                // the listener as several calls.
                listener.onReceived(message.getMessageBody(), message.getOriginatingAddress());
            }
        }
    }
}
