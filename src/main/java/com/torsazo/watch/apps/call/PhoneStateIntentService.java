/*
 * An intent service that turns phone-state changes into messages for the watch. onHandleIntent
 * compares each state with the one it last stored and drops repeats. On RINGING,
 * notifyIncomingCall looks up the caller, sends the call info, waits, and then sends an update
 * with the contact photo. Any other state clears the ringing flag and sends a reject action. On
 * IDLE it also restores the ringer mode and volume saved in RingerModeState. isRinging and
 * lastState are static, so they carry across service instances.
 */
package com.torsazo.watch.apps.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.companion.R;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.contacts.ContactInfo;
import com.torsazo.wear.util.ImageUtils;
import com.torsazo.wear.msgproxy.MessageProxyClient;

import app.core.ContactEntry;
import app.core.ContactManager;
import app.core.Logger;
import app.core.RingerModeState;

public class PhoneStateIntentService extends BaseIntentServiceCompat {

    private static final String TAG = "PhoneStateIntentService";
    /**
     * Static, so it outlives a single service run; set on RINGING and cleared by every other
     * state.
     */
    public static boolean isRinging;
    //记录上一次的状态
    public static String lastState = "";
    /**
     * Created on the thread that builds the service and used only for the delayed volume check.
     */
    public Handler handler = new Handler();

    public PhoneStateIntentService() {
        super(TAG);
    }

    @Override
    public String getContentText() {
        return getString(R.string.sync_during_subtitle);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String state = intent.getStringExtra("state");
        Logger.debug(TAG, "state=" + state);
        //之前已经处理过一次，不需再处理
        if (lastState.equals(state)) {
            // A repeated state, for example RINGING after RINGING, is dropped before any message
            // is sent.
            Logger.debug(TAG, "current state is same as previous state, state=" + state);
            return;
        } else {
            // The state is stored before it is handled, so a RINGING later blocked by isRinging
            // still counts as the last state.
            lastState = state;
        }

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // A second guard against a RINGING state arriving while one ring is still marked
            // active.
            if (isRinging) {
                Logger.debug(TAG, "There is already a ringing call now!");
                return;
            }
            isRinging = true;
            notifyIncomingCall(intent.getStringExtra("incoming_number"));
        } else {
            // Any state other than RINGING, such as OFFHOOK or IDLE, tells the watch to drop its
            // incoming-call screen.
            isRinging = false;
            sendRejectCall();

            // Only at IDLE, and only when RingerModeState.changed is set, are the saved ringer
            // settings put back. The flag is cleared first so this happens only once.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && RingerModeState.changed) {
                // 通话结束时，调回原来的状态
                RingerModeState.changed = false;
                final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                try {
                    am.setRingerMode(RingerModeState.ringerMode);
                    // The ring volume is checked again 4000 ms later and set back to the saved
                    // value if it differs. Restoring the ringer mode alone may not restore the
                    // volume.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int volume = am.getStreamVolume(AudioManager.STREAM_RING);
                            if (volume != RingerModeState.ringVolume) {
                                am.setStreamVolume(AudioManager.STREAM_RING, RingerModeState.ringVolume, 0);
                            }
                        }
                    }, 4000);
                } catch (Exception e) {
                    Logger.error(TAG, "setRingMode error, ", e);
                }
            }
        }

    }

    public final void sendRejectCall() {
        // A single-byte payload; the reject message is identified by its path, not by its content.
        byte[] data = new byte[]{-1};
        Logger.debug(TAG, "endCallerInfo ");
        MessageProxyClient.getInstance().sendMessage("incoming", "/incomingcall/incoming_call/reject_call_action", data);
    }

    @Override
    public int getNotificationId() {
        // A fixed id, so notifications from repeated runs of this service replace one another.
        return 1002;
    }

    public final void sendCallInfo(String command, String phoneNumber, String contactName, Bitmap bitmap) {
        Logger.debug(TAG, "commond = " + command);
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setCommand(command);
        contactInfo.setNumber(phoneNumber);
        contactInfo.setName(contactName);
        contactInfo.setBitmap(bitmap);
        contactInfo.setTimestamp(System.currentTimeMillis());

        // ContactInfo is written into a Parcel. The position is reset to 0 before marshall, and
        // the bytes are copied out before the Parcel is recycled.
        Parcel p = Parcel.obtain();
        contactInfo.writeToParcel(p, 0);
        p.setDataPosition(0);
        byte[] data = p.marshall();
        p.recycle();

        long wearVersionNumber = CompanionSetting.getWearVersionNumber();
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "wear version number == " + " " + wearVersionNumber);
            Logger.debug(TAG, "wear version is " + " " + CompanionSetting.getWearVersion());
        }

        // A version of 0 or above 14012 uses the ringing path, so 0 or 14013 takes the new path.
        // Any version from 1 to 14012 uses the old path.
        if(wearVersionNumber == 0 || wearVersionNumber > 14012){
            MessageProxyClient.getInstance().sendMessage("incoming", "/incomingcall/incoming_call/ringing", data);
        } else {
            Logger.debug(TAG, "version is lower than 14012, send old message path");
            MessageProxyClient.getInstance().sendMessage("incoming", "/incomingcall/incoming_call", data);

        }
    }

    public final void notifyIncomingCall(String phoneNumber) {
        ContactEntry contact = ContactManager.getInstance().findByPhone(phoneNumber);
        String contactName = null;
        // pid stays 0 for an unknown caller, which skips the photo step below.
        int pid = 0;
        if (contact != null) {
            contactName = contact.name;
            pid = contact.photoId;
        }
        // Name and number are sent first without a photo, so the watch can show the call before
        // the photo is loaded.
        sendCallInfo("start_call", phoneNumber, contactName, null);
        try {
            // Blocks this worker thread for 1500 ms between the first message and the photo
            // update. An interrupt is only logged and does not stop the update.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (pid > 0) {
            Bitmap bitmap = ContactManager.getInstance().loadContactPhoto(pid);
            if (bitmap != null) {
                // The update is sent only when a photo id exists and the photo loads; the bitmap
                // is compressed first.
                sendCallInfo("update_call", phoneNumber, contactName, ImageUtils.compressForWatchHead(bitmap));
            }
        }
    }

    @Override
    public String getChannelId() {
        return "sync";
    }

}
