/*
 * Keeps the current user's bound watches, plus per-kid battery, badge and location data.
 * Construction runs init, which registers a local broadcast receiver for login, logout, bind and
 * unbind, hooks app foreground and background changes, and starts fetchDeviceList. The fetch maps
 * the server's bind response to DeviceInfo objects on an io thread and passes them to
 * onDeviceListLoaded on the main thread. That method rebuilds devices and sections, notifies
 * listeners, then loads each kid's messages and settings and starts the location and monitoring
 * services. isAdded, devices and sections are shared state, written by both the fetch path and the
 * broadcast receiver.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.SDKInitializer;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.map.Point;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.SettingProto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;

public class WatchDeviceManager implements DeviceManager {

    private static final String TAG = "TickidsDeviceManager";
    /**
     * Preference store name under which setBatteryInfo persists each kid's battery level and
     * getBatteryInfo reads it back.
     */
    private static final String WATCH_STORE = "kids_watch_battery_info";

    public Context appContext;

    /**
     * Holds one WatchDeviceItem per entry of devices; both lists are cleared and refilled together
     * in onDeviceListLoaded and on logout.
     */
    public List<DeviceItem> sections = new ArrayList<>();

    /**
     * False from the start of each fetch, after a fetch error and after logout; true only once a
     * device list has loaded. A login broadcast reloads only while this is false.
     */
    public boolean isAdded;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager.
     */
    public static volatile WatchDeviceManager instance;
    public String kidsId;
    /**
     * In-memory battery cache keyed by kidsId; only the level is backed by the WATCH_STORE
     * preferences.
     */
    public ArrayMap<String, BatteryInfo> batteryInfos = new ArrayMap<>();
    public ArrayList<DeviceInfo> devices = new ArrayList<>();
    public HashMap<String, Integer> badgeCounts = new HashMap<>();
    public HashMap<String, Point> locations = new HashMap<>();

    public List<DeviceChangeListener> deviceListeners = new ArrayList<>();

    /**
     * Held weakly, so the single load listener can be collected. Callers must keep their own
     * strong reference, or the callback is skipped without notice.
     */
    public WeakReference<DeviceListener> deviceListener;

    /**
     * Runs as the barrier action in bindKidsMessages, on whichever io thread reached the barrier
     * last. It hands the sync to the handler's thread through message 0x111.
     */
    private void notifyAllKidsLoaded() {
        Logger.info("cb---等待完成", "发送");
        handler.sendEmptyMessage(0x111);
    }

    /**
     * Bound to the Looper of the thread that constructs the manager. Any message, whatever its
     * what value, triggers a kids sync.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            KidsSyncManager.getInstance().sync();
            return false;
        }
    });

    public interface DeviceListener{
        void onDevicesLoaded();
    }

    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/assistant/log";
        }
    }

    /**
     * Keeps the application context rather than the one passed in, then runs init with the
     * application from AppContext, which also starts the first fetch.
     */
    public WatchDeviceManager(Context context) {
        this.appContext = context.getApplicationContext();
        init(AppContext.getApplication());
    }

    /**
     * Bind and unbind always refetch. Login refetches only when nothing is loaded yet. Logout
     * empties both lists and resets the connect helper without fetching.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.BIND_KIDS_WATCH".equals(action)) {
                reloadDevices(WatchDeviceManager.this);
            } else if ("action.UNBIND_KIDS_WATCH".equals(action)) {
                reloadDevices(WatchDeviceManager.this);
            } else if ("action.LOGOUT".equals(action)) {
                getDeviceItems(WatchDeviceManager.this).clear();
                getDeviceList(WatchDeviceManager.this).clear();
                setAdded(WatchDeviceManager.this, false);
                ConnectWithWatchHelper.INSTANCE.reset();

            } else if ("action.LOGIN".equals(action)) {
                if (!isAddedOf(WatchDeviceManager.this)) {
                    reloadDevices(WatchDeviceManager.this);
                }
                ConnectWithWatchHelper.INSTANCE.clearTimes();
            }
        }
    };

    /**
     * Runs on the main thread, and a null list leaves every field unchanged. The lists are
     * replaced and isAdded is set before listeners are told, so they read the new data.
     * bindKidsMessages must come after sections is rebuilt, because it returns early when sections
     * is empty. An empty list still marks the manager as added and stops monitoring.
     */
    private void onDeviceListLoaded(List<DeviceInfo> list) {
        Logger.info(TAG, " devices=" + list);
        if (list == null) {
            Logger.info(TAG, "No watches binded.");
            return;
        }
        sections.clear();
        devices.clear();
        devices.addAll(list);
        for (DeviceInfo deviceInfo : list) {
            sections.add(new WatchDeviceItem(deviceInfo));
        }
        isAdded = true;
        notifyDevicesChanged();
        DeviceStatusManager.getInstance().notifyDeviceStatusChanged();
        bindKidsMessages(list);
        loadWatchSettings(list);
        LocationService.getInstance().start(appContext);
        if (devices.size() > 0) {
            WatchMonitor.getInstance().startMonitoring();
        } else {
            WatchMonitor.getInstance().stopMonitoring();
        }
        if (deviceListener != null && deviceListener.get() != null) {
            deviceListener.get().onDevicesLoaded();
        }
    }

    /**
     * Reached when the fetch still fails after retryWhen; the previous device lists stay as they
     * were.
     */
    private void onDeviceListError(Throwable throwable) {
        Logger.error(TAG, "error get device list from server ", throwable);
        isAdded = false;
    }

    /**
     * Static accessors that the anonymous receiver uses to reach the manager's fields and its
     * fetch.
     */
    public static void reloadDevices(WatchDeviceManager manager) {
        manager.fetchDeviceList();
    }

    public static List getDeviceItems(WatchDeviceManager manager) {
        return manager.sections;
    }

    public static ArrayList getDeviceList(WatchDeviceManager manager) {
        return manager.devices;
    }

    public static boolean isAddedOf(WatchDeviceManager manager) {
        return manager.isAdded;
    }


    public static boolean setAdded(WatchDeviceManager manager, boolean added) {
        manager.isAdded = added;
        return added;
    }

    /**
     * Double-checked locking: only the first call's context is used, and later contexts are
     * ignored.
     */
    public static WatchDeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WatchDeviceManager.class) {
                if (instance == null) {
                    instance = new WatchDeviceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Requests settings for every device in parallel through flatMap and passes each non-null
     * response to SettingsClient on an io thread. An error from any request ends the whole stream,
     * so later responses are dropped and only that error is logged.
     */
    public final void loadWatchSettings(List<DeviceInfo> list) {
        Observable.from(list)
                .flatMap(new Func1<DeviceInfo, Observable<SettingProto.SettingResp>>() {
                    @Override
                    public Observable<SettingProto.SettingResp> call(DeviceInfo device) {
                        return NezhaClient.getInstance().getSettingByKey(device.kidsId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<SettingProto.SettingResp>() {
                    @Override
                    public void call(SettingProto.SettingResp response) {
                        if (response != null) {
                            Logger.infof(TAG, "errorCode = %s, errorMsg = %s", response.getErrCode(),
                                    response.getErrMsg());
                            SettingsClient.getInstance().handleResponse(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "error get watch settings", throwable);
                    }
                });
    }

    /**
     * Tracks the app's foreground state so LocationService knows whether the app is visible.
     */
    public final void registerAppLifecycle(Application application) {
        AppLifecycle.init(application);
        AppLifecycle.getInstance().addListener(new AppLifecycle.Listener() {
            @Override
            public void onEnterForeground(Activity activity) {
                Logger.info(TAG, "onEnterForeground");
                LocationService.getInstance().setForeground(true);
            }

            @Override
            public void onEnterBackground() {
                Logger.info(TAG, "onEnterBackground");
                LocationService.getInstance().setForeground(false);
            }

        });
    }

    @Override
    public List<DeviceItem> getSections() {
        return sections;
    }

    @Override
    public Class<?> getActivityClass() {

        // Checks sections while getFragmentClass checks devices; both lists are filled and cleared
        // together, so the two checks agree.
        if (sections == null || sections.isEmpty()) {
            return null;
        }
        return TickidsHomeActivitiy.class;
    }

    /**
     * The device-tab card: the watches' page, shown while at least one watch is bound.
     */
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return devices.isEmpty() ? null : TickidsHomeFragment.class;
    }

    /**
     * Called from the constructor. The receiver is registered with LocalBroadcastManager, so only
     * in-process broadcasts reach it. fetchDeviceList does nothing until a user id exists; a later
     * login broadcast then triggers the load.
     */
    @Override
    public void init(Application application) {
        Logger.info(TAG, "init");
        SDKInitializer.initialize(application);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.LOGIN");
        filter.addAction("action.LOGOUT");
        filter.addAction("action.BIND_KIDS_WATCH");
        filter.addAction("action.UNBIND_KIDS_WATCH");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(actionReceiver, filter);
        /*添加应用前后台切换的监听*/
        registerAppLifecycle(application);
        fetchDeviceList();
    }

    @Override
    public boolean isAdded() {
        Logger.info(TAG, "iot device manager isAdded " + isAdded);
        return isAdded;
    }

    @Override
    public BaseNotificationListener getNotificationListener() {
        return null;
    }

    /**
     * Returns null when there are no devices. Otherwise the live devices list goes in under
     * device_list, which needs DeviceInfo to be Parcelable.
     */
    @Override
    public Bundle getDeviceBundle() {
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("device_list", devices);
        return bundle;
    }

    @Override
    public void release() {

    }

    @Override
    public String getDeviceType() {
        return "tickids";
    }

    /**
     * Iterates the live listener list, so a listener must not add or remove listeners from inside
     * onDevicesChanged, or the loop throws ConcurrentModificationException.
     */
    public final void notifyDevicesChanged() {
        for (DeviceChangeListener listener : deviceListeners) {
            listener.onDevicesChanged();
        }
    }

    /**
     * Replaces any previous listener, clearing the old reference first.
     */
    public void setDeviceListener(DeviceListener deviceListener) {
        if(this.deviceListener!=null) {
            this.deviceListener.clear();
        }
        this.deviceListener = new WeakReference<>(deviceListener);
    }

    /**
     * Duplicates, judged by equals, are ignored, so each listener is told once per change.
     */
    public void addListener(DeviceChangeListener listener) {
        if (!deviceListeners.contains(listener)) {
            deviceListeners.add(listener);
        }
    }

    public void removeListener(DeviceChangeListener listener) {
        deviceListeners.remove(listener);
    }

    /**
     * Same handling as loadWatchSettings but for a single kid; a null or empty id makes no
     * request.
     */
    public void refreshWatchSettings(String kidsId) {
        if (TextUtils.isEmpty(kidsId)) {
            return;
        }
        NezhaClient.getInstance().getSettingByKey(kidsId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<SettingProto.SettingResp>() {
                    @Override
                    public void call(SettingProto.SettingResp response) {
                        if (response != null) {
                            Logger.infof(TAG, "errorCode = %s, errorMsg = %s", response.getErrCode(),
                                    response.getErrMsg());
                            SettingsClient.getInstance().handleResponse(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "error get watch settings", throwable);
                    }
                });
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * A null kidsId is ignored. batteryInfo must not be null, because its level is read to persist
     * it after it is cached.
     */
    public void setBatteryInfo(String kidsId, BatteryInfo batteryInfo) {
        if (batteryInfos == null) {
            return;
        }
        if (kidsId == null) {
            return;
        }
        batteryInfos.put(kidsId, batteryInfo);

        Prefs.putInt(AppContext.getApplication(), WATCH_STORE, kidsId, batteryInfo.level);
    }

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    public void setBadgeCount(String kidsId, int count) {
        if (TextUtils.isEmpty(kidsId)) {
            return;
        }
        badgeCounts.put(kidsId, count);
    }

    /**
     * Null locations are not stored, so getLocation returns null both for unknown kids and for
     * rejected updates.
     */
    public void setLocation(String kidsId, Point location) {
        if (TextUtils.isEmpty(kidsId) || location == null) {
            return;
        }
        locations.put(kidsId, location);
    }

    /**
     * An empty cache returns null without reading preferences. Otherwise a miss falls back to the
     * persisted level, default 0, and caches the result. For example, with kid A cached and B
     * stored at 40, asking for B returns and caches BatteryInfo(false, 40).
     */
    public BatteryInfo getBatteryInfo(String kidsId) {
        if (batteryInfos == null || batteryInfos.size() == 0) {
            return null;
        }
        BatteryInfo batteryInfo = batteryInfos.get(kidsId);
        if (batteryInfo == null) {
            int level = Prefs.getInt(AppContext.getApplication(), WATCH_STORE, kidsId, 0);// 默认电量为0
            batteryInfo = new BatteryInfo(false, level);
            batteryInfos.put(kidsId, batteryInfo);
        }
        return batteryInfo;
    }

    public Point getLocation(String kidsId) {
        if (TextUtils.isEmpty(kidsId)) {
            return null;
        }
        return locations.get(kidsId);
    }

    /**
     * The barrier counts one party per device, and the sections guard keeps that count above zero,
     * which CyclicBarrier requires. Each request's onNext or onError blocks its io thread at await
     * until every device has reported, and the last arrival runs notifyAllKidsLoaded. Example:
     * with three watches, two answer and one fails; the third arrival releases all three and
     * starts the sync.
     */
    public final void bindKidsMessages(final List<DeviceInfo> deviceInfos) {
        if (sections == null || sections.size() <= 0) {
            return;
        }
        final CyclicBarrier barrier = new CyclicBarrier(deviceInfos.size(), new Runnable() {
            @Override
            public void run() {
                notifyAllKidsLoaded();
            }
        });
        for (final DeviceInfo device : deviceInfos) {
            NezhaClient.getInstance().getKids(device.deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<NezhaKidsProto.KidsResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(TAG, "error get watch kids_message of", e);
                            try {
                                Logger.debug("wait---", "等待中。。。onError");
                                barrier.await();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            } catch (BrokenBarrierException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(NezhaKidsProto.KidsResp resp) {
                            if (resp != null) {
                                Logger.infof(TAG, "errorCode = %s, errorMsg = %s", resp.getErrCode(),
                                        resp.getErrMsg());
                            }
                            // Messages are saved even when resp is null.
                            KidsLocalStore.getInstance().saveKidsMessages(device,resp);
                            try {
                                Logger.debug("wait---", "等待中。。。onNext");
                                barrier.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (BrokenBarrierException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    public String getKidsId() {
        return kidsId;
    }

    /**
     * Does nothing without a logged-in user id, and clears isAdded before the request. The bind
     * response becomes DeviceInfo objects on an io thread, where each listed kid's cached data and
     * messages are also cleared. The list then reaches onDeviceListLoaded on the main thread.
     * Failures pass through retryWhen with RetryPolicy before onDeviceListError sees them.
     */
    public final void fetchDeviceList() {
        String account = UserSession.getUserId();

        if (TextUtils.isEmpty(account)) {
            return;
        }
        isAdded = false;
        NezhaClient.getInstance().deleteBind(account)
                .map(new Func1<NezhaBindProto.NezhaBindResp, List<DeviceInfo>>() {
                    @Override
                    public List<DeviceInfo> call(NezhaBindProto.NezhaBindResp bindDeviceResponse) {
                        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
                        // A null response, null data or zero bound devices gives an empty list,
                        // not an error.
                        if (bindDeviceResponse != null && bindDeviceResponse.getBindDeviceData() != null
                                && bindDeviceResponse.getBindDeviceData().getBindDeviceCount() > 0) {
                            for (NezhaBindProto.BindDevice device : bindDeviceResponse.getBindDeviceData().getBindDeviceList()) {
                                devices.add(DeviceInfo.fromBindDevice(device));
                            }

                        }
                        Logger.info(TAG, "TickidsDeviceManager中的deviceInfo是：" + devices);

                        for (DeviceInfo device : devices) {
                            Logger.info(TAG, "保存所有的儿童手表的群组信息到缓存中");
                            // 缓存数据库的群组信息
                            KidsLocalStore.getInstance().clearKidsCache(device.kidsId);
                            KidsLocalStore.getInstance().clearKidsMessages(device.kidsId);
                        }
                        return devices;
                    }
                })
                .retryWhen(new RetryPolicy(5, 5000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceInfo>>() {
                    @Override
                    public void call(List<DeviceInfo> list) {
                        onDeviceListLoaded(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onDeviceListError(throwable);
                    }
                });
    }

    public ArrayList<DeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Returns -1 both for an empty id and for a kid with no recorded count, so -1 means unknown
     * rather than zero.
     */
    public int getBadgeCount(String kidsId) {
        if (TextUtils.isEmpty(kidsId)) {
            return -1;
        }
        Integer count = badgeCounts.get(kidsId);
        return count != null ? count : -1;
    }
}
