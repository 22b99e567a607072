package com.torsazo.stubs;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the phone's SMS service under Robolectric, which has none: it names SIM 1 as the
 * SMS subscription so SmsManager can split and send texts (Robolectric's SmsManager records what
 * is sent).
 */
@Implements(TelephonyManager.class)
public class ShadowSmsService extends ShadowTelephonyManager {
  @Implementation
  protected static ISms getSmsService() {
    return new ISms.Default() {
      @Override
      public int getPreferredSmsSubscription() {
        return 1;
      }
    };
  }
}
