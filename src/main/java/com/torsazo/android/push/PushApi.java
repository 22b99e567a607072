/*
 * Push configuration entry point, plus the device kinds it distinguishes, each with checks for
 * whether it is a watch and whether it runs Android.
 */
package com.torsazo.android.push;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.push.internal.PushConfig;

public interface PushApi {

    PendingResult<Status> configure(TorsazoApiClient client, PushConfig config);

    public enum DeviceType {
        WATCH_ANDROID, PHONE_ANDROID, WATCH_IOS, UNKNOWN;

        DeviceType() {

        }

        /**
         * True for both watch types; PHONE_ANDROID and UNKNOWN are not watches.
         */
        public boolean isWatchDevice() {
            if (this == WATCH_ANDROID || this == WATCH_IOS) {
                return true;
            }
            return false;
        }

        /**
         * True for both Android types; WATCH_IOS and UNKNOWN return false.
         */
        public boolean isAndroidDevice() {
            if (this == PHONE_ANDROID || this == WATCH_ANDROID) {
                return true;
            }
            return false;
        }
    }

}
