package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

/**
 * Hears the radio's verdict on a sent part (MESSAGE_SENT from SmsMessageSender, the outbox row as
 * data) and moves the row to the sent folder, or to failed.
 */
public class SmsReplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"com.android.mms.transaction.MESSAGE_SENT".equals(intent.getAction())) {
            return;
        }
        SmsMessageSender.updateSmsType(context, uri, getResultCode() == Activity.RESULT_OK
                ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_FAILED);
    }
}
