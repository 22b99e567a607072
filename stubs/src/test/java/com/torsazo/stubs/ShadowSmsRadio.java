package com.torsazo.stubs;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Stand-in for the phone's SMS radio under Robolectric: Robolectric's SmsManager records what is
 * sent but cannot split a text (there is no SMS service), so this splits it into 160-character
 * parts as a GSM radio would.
 */
@Implements(SmsManager.class)
public class ShadowSmsRadio extends ShadowSmsManager {
  @Implementation
  protected ArrayList<String> divideMessage(String text) {
    ArrayList<String> parts = new ArrayList<>();
    for (int i = 0; i < text.length(); i += 160) {
      parts.add(text.substring(i, Math.min(text.length(), i + 160)));
    }
    return parts;
  }
}
