package com.torsazo.watch.apps.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.torsazo.companion.BaseIntentServiceCompat;

/**
 * Hands each change of the phone's call state (PHONE_STATE) to PhoneStateIntentService, which
 * relays it to the watch.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, PhoneStateIntentService.class);
        Bundle data = new Bundle();
        data.putString("incoming_number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        data.putString("state", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        i.putExtras(data);
        BaseIntentServiceCompat.start(context, i);
    }
}
