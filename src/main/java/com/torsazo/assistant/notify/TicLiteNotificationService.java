/*
 * Receives system notification callbacks, forwards each one to the listeners held by
 * NotificationListenerRegistry, and turns some events into in-app broadcasts. Posted notifications
 * from the fifteen packages in the switch become message broadcasts when app reminders and that
 * app's own setting are enabled, with a per-package 300 ms repeat filter kept in mLastPostTime and
 * mLastPackageName. Removed dialer notifications become incoming-call broadcasts. Bind state lives
 * in the static sBind, written by onBind and onUnbind and read by enableNotificationService.
 */
package com.torsazo.assistant.notify;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.torsazo.companion.aw.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import app.core.AppContext;
import app.core.BaseNotificationListener;
import app.core.Logger;
import app.core.WatchLiteSettings;
import app.core.NotificationListenerRegistry;

/**
 * Dispatches system notification events to the registered listeners and broadcasts messages
 * of supported apps.
 */
public class TicLiteNotificationService extends NotificationListenerService {
    private static final String TAG = "NotificationService";
    /**
     * Static so the static enableNotificationService can read it without an instance; true from
     * onBind until onUnbind.
     */
    public static boolean sBind;
    /**
     * Time and package of the last forwarded message. Only forwarded posts update them, so a
     * dropped repeat does not extend the 300 ms window.
     */
    public long mLastPostTime;
    public String mLastPackageName;
    /**
     * Maps each supported package name to the integer type code sent as IN_COMING_CALL_TYPE. Every
     * case in onNotificationPosted's switch needs a key here, because the looked-up value is
     * unboxed to int and a missing key would throw there.
     */
    public HashMap mPackageTypeMap = new HashMap<>();

    public TicLiteNotificationService() {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate");
        getSmsReceiverPackages();
        // The map must be filled here in onCreate, before any post arrives, since
        // onNotificationPosted reads it.
        initPackageTypeMap();
        // Lifecycle callbacks go to getAllListeners, while posted and removed events use
        // getListeners(true).
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getAllListeners();
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onCreate(this);
            }
        }
    }

    /**
     * 获取所有消息应用
     */
    public final String[] getSmsReceiverPackages() {
        // Asks the package manager for receivers of the SMS_DELIVER action and returns their
        // package names in query order; the array is empty when none match.
        PackageManager pm = getPackageManager();
        Intent intent = new Intent();
        intent.setAction("android.provider.Telephony.SMS_DELIVER");
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
        String[] packages = new String[resolveInfos.size()];
        for (int i = 0; i < resolveInfos.size(); i++) {
            packages[i] = resolveInfos.get(i).activityInfo.packageName;
        }
        return packages;
    }

    public final void initPackageTypeMap() {
        mPackageTypeMap.put("com.tencent.mobileqq", 5);
        mPackageTypeMap.put("com.tencent.mm", 6);
        mPackageTypeMap.put("com.whatsapp", 7);
        mPackageTypeMap.put("com.facebook.katana", 8);
        mPackageTypeMap.put("com.facebook.orca", 9);
        mPackageTypeMap.put("com.twitter.android", 15);
        mPackageTypeMap.put("com.instagram.android", 10);
        mPackageTypeMap.put("org.telegram.messenger", 11);
        mPackageTypeMap.put("com.viber.voip", 12);
        mPackageTypeMap.put("jp.naver.line.android", 13);
        mPackageTypeMap.put("com.google.android.gm", 14);
        mPackageTypeMap.put("com.google.android.talk", 16);
        mPackageTypeMap.put("com.ss.android.ugc.trill", 19);    //Tik Tok
        mPackageTypeMap.put("com.google.android.youtube", 17);
        mPackageTypeMap.put("com.snapchat.android", 18);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        Logger.log(TAG, "onNotificationPosted");
        // Listeners are called before the null and settings checks, so they see every posted
        // notification, including ones that never become broadcasts.
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getListeners(true);
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onNotificationPosted(statusBarNotification);
            }
        }
        Notification notification = statusBarNotification.getNotification();
        if (notification == null) {
            return;
        }

        String title = "";
        String content = "";
        String extraTitle = "";
        String extraContent = "";
        String packageName = "";
        Bundle extras = null;
        // Title and text fall back to empty strings when missing; packageName is set only here and
        // is used only in the log line.
        if (notification.extras != null) {
            extras = notification.extras;
            extraTitle = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
            extraContent = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
            packageName = statusBarNotification.getPackageName();
        }
        if (WatchLiteSettings.instance.isAppRemindEnabled()) {
            switch (statusBarNotification.getPackageName()) {
                case "com.google.android.youtube":
                case "org.telegram.messenger":
                case "com.viber.voip":
                case "com.whatsapp":
                case "jp.naver.line.android":
                case "com.tencent.mm":
                case "com.instagram.android":
                case "com.google.android.gm":
                case "com.twitter.android":
                case "com.ss.android.ugc.trill":
                case "com.tencent.mobileqq":
                case "com.facebook.katana":
                case "com.facebook.orca":
                case "com.google.android.talk":
                case "com.snapchat.android":
                    title = extraTitle;
                    content = extraContent;
                    if (WatchLiteSettings.instance.isAppNotificationEnabled(statusBarNotification.getPackageName())) {
                        // A WhatsApp post with both title and text empty is dropped before the
                        // repeat filter, so it leaves mLastPostTime untouched.
                        if ("com.whatsapp".equals(statusBarNotification.getPackageName()) && TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                            return;
                        }
                        long currentTime = System.currentTimeMillis();
                        boolean ignore = TextUtils.equals(mLastPackageName, statusBarNotification.getPackageName());
                        // Drops a post from the same package within 300 ms of the last forwarded
                        // one. For example, posts at 1000 and 1200 ms send only the first, and a
                        // third at 1350 ms is sent because the window still counts from 1000.
                        if (ignore && (currentTime - mLastPostTime) < 300) {
                            return;
                        }
                        mLastPostTime = currentTime;
                        mLastPackageName = statusBarNotification.getPackageName();
                        // Empty text is replaced by the watch_lite_receiver_message string; an
                        // empty title is sent as is.
                        if (TextUtils.isEmpty(content)) {
                            content = getString(R.string.watch_lite_receiver_message);
                        }
                        sendMessageBroadcast((int) mPackageTypeMap.get(statusBarNotification.getPackageName()), title, content);
                        Logger.logFormat(TAG, "APP推送消息，package:%s,title:%s,content:%s,packageName:%s", statusBarNotification.getPackageName(), title, content, packageName);
                    }

                    break;
                default:

                    break;
            }
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
        Logger.log(TAG, "onNotificationRemoved");
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getListeners(true);
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onNotificationRemoved(statusBarNotification);
            }
        }
        Logger.log(TAG, "onNotificationRemoved");
        String packageName = statusBarNotification.getPackageName();

        // Only the dialer package is handled; any other removal ends once the listeners have been
        // called.
        switch (packageName) {
            case "com.android.dialer":
                //来电
                Notification notification = statusBarNotification.getNotification();
                if (notification == null) {
                    return;
                }
                String extraTitle = "";
                Bundle extras = notification.extras;
                if (extras != null) {
                    extraTitle = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
                }
                // The title extra, empty when missing, is sent as TITLE with call type 2.
                sendIncomingCallBroadcast(2, extraTitle);
                break;
        }
    }

    /**
     * Returns false without touching the component while bound. Otherwise it sets the component
     * disabled and then enabled again, using DONT_KILL_APP so the app process keeps running, and
     * returns true.
     */
    public static boolean enableNotificationService(Context context) {
        if (sBind) {
            Logger.log(TAG, "triggerNotificationService already binded.");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(context, TicLiteNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(context, TicLiteNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Logger.log(TAG, "triggerNotificationService success.");
        return true;
    }

    /**
     * 发送来电广播
     */
    public static void sendIncomingCallBroadcast(int callType, String number) {
        Logger.log(TAG, "NotificationCollectorService发送来电话广播");
        // Uses the same action as sendMessageBroadcast; the two differ only in the type value and
        // the CONTENT extra that messages add. setPackage limits delivery to this app's own
        // receivers.
        Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_IN_COMING_CALL");
        intent.putExtra("IN_COMING_CALL_TYPE", callType);
        intent.putExtra("TITLE", number);
        intent.setPackage(AppContext.get().getPackageName());
        AppContext.get().sendBroadcast(intent);

    }

    /**
     * 发送消息广播
     */
    public static void sendMessageBroadcast(int callType, String title, String content) {
        Logger.log(TAG, "NotificationCollectorService发送来讯息广播");
        Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_IN_COMING_CALL");
        intent.putExtra("IN_COMING_CALL_TYPE", callType);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        intent.setPackage(AppContext.get().getPackageName());
        AppContext.get().sendBroadcast(intent);

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Logger.log(TAG, "onListenerConnected");
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getAllListeners();
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onListenerConnected();
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.log(TAG, "onListenerDisconnected");
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getAllListeners();
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onListenerDisconnected();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Marks the service bound before the listeners are told of the bind.
        sBind = true;
        Logger.log(TAG, "onBind");
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getAllListeners();
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onBind(intent);
            }
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        sBind = false;
        Logger.log(TAG, "onUnbind");
        List<BaseNotificationListener> listeners = NotificationListenerRegistry.getInstance().getAllListeners();
        if (listeners.isEmpty()) {
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onUnbind(intent);
            }
        }
        return super.onUnbind(intent);
    }

}
