package com.tencent.qcloud.uikit.common.component.video.util;

import android.util.Log;

/* Stand-in for the Tencent IM UI kit's log helper (not on Maven Central): only the member the app calls. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
