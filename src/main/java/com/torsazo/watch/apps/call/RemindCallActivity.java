/*
 * An invisible activity that opens from a notification, cancels that notification, and dials the
 * number in its "number" extra. The notification tag is "incall_notifi" plus the number, and
 * parseNotificationId derives its id from the number's digits. onResume does the work and
 * callNumber finishes the activity.
 */
package com.torsazo.watch.apps.call;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torsazo.companion.R;

/**
 * 接受用户点击Notification以拨打电话
 */
public class RemindCallActivity extends Activity{
    public NotificationManager notificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Alpha 0 keeps the window fully see-through while it starts the call.
        layoutParams.alpha = 0f;
        getWindow().setAttributes(layoutParams);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        String number = getIntent().getStringExtra("number");
        // With an empty or missing number the activity does nothing and stays open, because finish
        // is reached only through callNumber.
        if(!TextUtils.isEmpty(number)) {
            String tag = "incall_notifi" + number;
            int id = parseNotificationId(number);
            notificationManager.cancel(tag, id);
            callNumber(number);
        }
    }

    /**
     * 拨号
     */
    public final void callNumber(String num){
        Intent intent = new Intent("android.intent.action.CALL");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + num));
        startActivity(intent);
        finish();
    }

    public final int parseNotificationId(String num){
        int nLen = num.length();
        int nIdLen = 4;
        // Takes up to four characters that end just before the last one. For "5550001234" (length
        // 10) this is substring(5, 9), "0123", which gives id 123. For "7" it is substring(0, 0),
        // an empty string that fails to parse, so the id stays 1.
        String idString = num.substring(Math.max(0, nLen - nIdLen - 1),nLen - 1);
        int id = 1;
        try{
            // Any non-digit in the slice, such as a '+', also leaves the id at 1.
            id = Integer.parseInt(idString);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return id;
    }
}
