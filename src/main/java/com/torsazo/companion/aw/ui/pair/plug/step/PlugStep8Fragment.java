/*
 * Sends the chosen network settings to the plug, then repeatedly asks DeviceClient.bindDevice
 * whether the plug is bound, moving the pairing flow to a success or failure page. onAttach reads
 * the WifiItem passed on by PlugStep7Fragment; initView starts the sync animation and
 * configDeviceNetwork, which requests a Wi-Fi network and calls sendConfigCommandToDevice. A
 * config response with status 0 and a clientId starts startBindPolling, whose interval, retry
 * operator and subscriber all share the retryCount counter. On a bind, updateDeviceInfo pushes
 * name, display type and timezone and then broadcasts a device-changed notice. Subscriptions go
 * into the inherited subscriptions set, which onBindFailed clears.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import app.core.SmartHomeResponse;
import app.core.BindDeviceResponse;
import app.core.DeviceUpdate;
import app.core.DeviceInfoUtils;
import app.core.WifiUtils;
import rx.Subscription;
import app.core.FeatureUtils;
import rx.schedulers.Schedulers;
import app.core.DeviceClient;
import app.core.Logger;
import rx.Observable;
import app.core.BasePlugStepFragment;
import app.core.PlugDeviceApi;
import app.core.PlugConfigRequest;
import app.core.PlugConfigResponse;
import app.core.SyncAnimator;
import app.core.TimeRuleResponse;
import app.core.ToastUtils;
import app.core.UserSession;
import rx.Subscriber;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;

/**
 * Use given network config to setup Plug.
 */
public class PlugStep8Fragment extends BasePlugStepFragment {
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_sync)
    public ImageView mSyncIv;

    /**
     * Set by the network callback only while WifiUtils reports a connected device;
     * sendConfigCommandToDevice runs right after requestNetwork returns, so configNetwork gets
     * whatever is set by then, which may be null.
     */
    public Network network;
    /**
     * Null when no arguments or no item arrived; configDeviceNetwork then takes the timeout path.
     */
    public WifiItem wifiItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_sync;
    }

    @Override
    public void setupToolbar() {
        setNavigationVisible(false);
        setToolbarTitle(R.string.add_plug_title_step_8);
        setMenuVisible(false);
    }

    @Override
    public void initView() {
        // Setup desc.
        mDescTv.setText(R.string.add_plug_desc_step_8);
        // Setup image.
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_8);
        // Setup sync icon.
        mSyncIv.setTranslationX(ToastUtils.dpToPx(78.0F));
        // Setup sync icon animation.
        SyncAnimator.start(mSyncIv);
        // Execute real task.
        configDeviceNetwork();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, which the fragment lifecycle runs before the view is created, so
        // wifiItem is ready when initView calls configDeviceNetwork.
        Bundle bundle = getArguments();
        if (bundle != null) {
            wifiItem = bundle.getParcelable("wifi_item_selected");
        }
    }

    public final void configDeviceNetwork() {
        Logger.log("PlugStep8Fragment", "start configDeviceNetwork");
        logWifiInfo();

        if (null == wifiItem) {
            // With no item nothing is sent; after 3000 ms page 10010 is shown on the main thread,
            // and the subscription is kept so clearing subscriptions cancels a pending timer.
            Subscription disposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(this::onConfigTimeout).subscribe();
            subscriptions.add(disposable);
        } else {
            // Request a Wi-Fi network to send the config command over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // NetworkRequest and NetworkCallback need API 21, hence the version check here and
                // in onDestroyView.
                connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // Asks for a Wi-Fi transport with internet capability; the callback receives the
                // matching Network.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                if (null != connectivityManager) {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network net) {
                            // This callback runs on a ConnectivityManager thread, not the main
                            // thread, and keeps the network only while the device still counts as
                            // connected.
                            if (WifiUtils.isDeviceConnected(wifiManager)) {
                                PlugStep8Fragment.this.network = net;
                            }
                        }
                    };
                    // The request stays active until onDestroyView unregisters networkCallback.
                    connectivityManager.requestNetwork(request, networkCallback);
                }
            }
            // Runs immediately, without waiting for onAvailable.
            sendConfigCommandToDevice();
        }
    }

    private void onConfigTimeout(Long index) {
        navigator.showPage(10010);
    }

    public final void sendConfigCommandToDevice() {
        Logger.log("PlugStep8Fragment", "start sendConfigCommandToDevice");
        logWifiInfo();

        // Make sure wifi is target network.
        if (!WifiUtils.isDeviceConnected(wifiManager)) {
            showConfigFailed();
            return;
        }

        PlugConfigRequest request =
                new PlugConfigRequest();
        // ssid and password stay Base64-encoded as PlugStep7Fragment set them.
        request.wifiSsid = wifiItem.ssid;
        request.wifiPassword = wifiItem.password;
        request.wifiCipher = wifiItem.cipher;
        request.wifiEncrypt = wifiItem.encryption;
        request.userId = UserSession.getUserId();
        request.userToken = UserSession.getUserToken();
        String timezone = DeviceInfoUtils.getTimezone();
        request.timezone = timezone;
        // Whole Unix seconds: 12,345 ms becomes 12.
        request.timestamp = System.currentTimeMillis() / 1000;
        TimeRuleResponse rule;
        // Any failure here, whether a parse error or a null json or rule, is only logged and the
        // request is sent without timeRule.
        try {
            // Add timeRule in request
            String json = DeviceInfoUtils.getTimeRule(timezone);
            rule = new Gson().fromJson(json, TimeRuleResponse.class);
            request.timeRule = rule.timeRule;
            Logger.logFormat("PlugStep8Fragment", "Current TimeRuleResponse : %s", json);
        } catch (Exception e) {
            Logger.logError("PlugStep8Fragment", "TimeRuleResponse parse error", e);
        }
        // Build send config command to device.
        Observable<PlugConfigResponse> observable =
                PlugDeviceApi.getInstance().configNetwork(request, network);
        // Network work runs on the io scheduler and the results arrive on the main thread, where
        // the handlers touch navigator.
        Subscription disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlugConfigResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.log("PlugStep8Fragment", "configNetwork onStart");
                        logWifiInfo();
                    }

                    @Override
                    public void onCompleted() {
                        Logger.log("PlugStep8Fragment", "configNetwork onCompleted");
                        logWifiInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError("PlugStep8Fragment", "configNetwork onError : ", e);
                        logWifiInfo();
                        showConfigFailed();
                    }

                    @Override
                    public void onNext(PlugConfigResponse res) {
                        Logger.logFormat(
                                "PlugStep8Fragment",
                                "configNetwork onNext : %s ",
                                res);
                        logWifiInfo();
                        // A non-zero statusCode shows the same failure page as a request error.
                        if (res.statusCode == 0) {
                            // Stored for requestBindDevice, which sends it on every poll.
                            clientId = res.clientId;
                            if (!TextUtils.isEmpty(clientId)) {
                                // poll bind result now.
                                startBindPolling();
                            } else {
                                // Status 0 with an empty clientId goes to the same page as the
                                // config timeout, not the failure page used for a non-zero status.
                                navigator.showPage(10010);
                            }
                        } else {
                            showConfigFailed();
                        }
                    }
                });
        subscriptions.add(disposable);
    }

    /**
     * Log current Wi-Fi connection information.
     */
    public final void logWifiInfo() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            Logger.logFormat("PlugStep8Fragment", "Wi-Fi info : %s", info);
        }
    }

    public String clientId;
    /**
     * Flag from the latest bind reply; onBindFailed does nothing once it is true.
     */
    public boolean bound;
    /**
     * Shared counter: onNext adds one per unbound reply, shouldRetryBind adds one per error,
     * isRetryLimitReached ends the interval once it exceeds 20, and a bound reply sets it to 20.
     */
    public int retryCount;

    /**
     * Poll bind result.
     */
    public final void startBindPolling() {
        // Reset on every start, including restarts from onHiddenChanged, so each run gets the full
        // allowance.
        retryCount = 0;
        // Build bind polling subscriber.
        Observable<BindDeviceResponse> observable =
                // Stop to send bind device if count
                // beyond the max retry count.
                Observable.interval(3000L,
                        TimeUnit.MILLISECONDS)
                        .takeUntil(aLong -> isRetryLimitReached(aLong))
                        .flatMap(aLong -> requestBindDevice(aLong))
                        .retry((integer, throwable) -> shouldRetryBind(integer, throwable));
        Subscription disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BindDeviceResponse>() {
                    @Override
                    public void onCompleted() {
                        // Completion comes only from takeUntil, so this reports failure when the
                        // limit was crossed: for example, after 21 unbound replies retryCount is
                        // 21 and the next tick trips the predicate.
                        if (retryCount > 20) {
                            Logger.log("PlugStep8Fragment", "bind device retry count has beyond max_count");
                            logWifiInfo();
                            onBindFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError("PlugStep8Fragment", "bind device error : ", e);
                        logWifiInfo();
                        onBindFailed();
                    }

                    @Override
                    public void onNext(BindDeviceResponse result) {
                        Logger.logFormat(
                                "PlugStep8Fragment",
                                "bind device response %s",
                                result);
                        bound = result.bind;
                        if (bound) {
                            // Stop retry if bind success.
                            retryCount = 20;
                            // Its subscription is not added to subscriptions, so onBindFailed's
                            // clear does not cancel the update.
                            updateDeviceInfo(result.device);
                            // Show success page.
                            navigator.showPage(10009);
                        } else {
                            if (retryCount > 20) {
                                onBindFailed();
                            } else {
                                retryCount++;
                            }
                        }
                    }
                });
        subscriptions.add(disposable);
    }

    /**
     * Once retryCount passes 3 and FeatureUtils reports no Wi-Fi connection, restoreWifi runs
     * before each request; the bind request is sent in both cases.
     */
    private Observable<BindDeviceResponse> requestBindDevice(Long aLong) {
        if (retryCount > 3
                && !FeatureUtils.isWifiConnected(App.getInstance())) {
            Logger.log("PlugStep8Fragment", "Wi-Fi is not connected, send restore wifi message.");
            restoreWifi();
        }
        // Bind device.
        return DeviceClient.getInstance().bindDevice(clientId);
    }

    private Boolean isRetryLimitReached(Long index) {
        Logger.logFormat("PlugStep8Fragment", "config network takeUntil : %d", retryCount);
        // Stop to send bind device if beyond the max retry count.
        return retryCount > 20;
    }

    /**
     * Post-increment: retryCount 19 returns true and becomes 20, while 20 returns false; the count
     * and throwable passed by retry are ignored in favour of the shared counter.
     */
    private Boolean shouldRetryBind(Integer count, Throwable error) {
        Logger.logFormat("PlugStep8Fragment", "retry : %d", retryCount);
        // Stop to send bind device if beyond the max retry count.
        return retryCount++ < 20;
    }

    /**
     * Handle bind device failure.
     */
    public final void onBindFailed() {
        // Clearing first stops polling and any pending config timer, so no later tick or reply can
        // reach this method again through them.
        subscriptions.clear();
        if (!bound) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // getNetworkId is -1 when no network is connected. A phone on a Wi-Fi whose SSID
            // isPlugSsid rejects goes to page 10010; one with no network or on an SSID isPlugSsid
            // accepts goes to page 10023 with a false flag.
            if (null != info && info.getNetworkId() != -1
                    && !WifiUtils.isPlugSsid(info.getSSID())) {
                Logger.logFormat("PlugStep8Fragment",
                        "bind device failure and now the Wi-Fi : %s", info);
                navigator.showPage(10010);
            } else {
                Logger.log("PlugStep8Fragment", "No Wi-Fi connected or has connected to device AP.");
                // Notify config result.
                navigator.showPageWithFlag(10023, false);
            }
        }
    }

    public final void showConfigFailed() {
        navigator.showPage(10022);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logFormat(
                "PlugStep8Fragment",
                "onHiddenChanged: hidden = %s",
                hidden);
        // Update content when display.
        if (!hidden) {
            setupToolbar();
            // Polling restarts each time the page is shown, with retryCount reset and the clientId
            // from the last config response.
            startBindPolling();
        }
    }

    public ConnectivityManager connectivityManager;
    /**
     * Kept as fields so onDestroyView can unregister the same callback that requestNetwork
     * received.
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Local broadcast, so only receivers registered with LocalBroadcastManager in this app hear
     * it.
     */
    public final void notifyIotDeviceChanged() {
        Intent intent = new Intent("action.IOT_DEVICE_CHANGED");
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    /**
     * Sends the bound device's id with the name, display type and timezone DeviceInfoUtils
     * supplies; an error is only logged and no change broadcast follows.
     */
    public final void updateDeviceInfo(DeviceItem deviceItem) {
        DeviceUpdate request =
                new DeviceUpdate();
        request.id = deviceItem.id;
        request.name = DeviceInfoUtils.getDeviceName();
        request.displayType = DeviceInfoUtils.getDisplayType();
        request.timezone = DeviceInfoUtils.getTimezone();
        Observable<SmartHomeResponse> observable = DeviceClient.getInstance().updateDevice(request);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeviceInfoUpdated,
                        throwable -> Logger.logError("PlugStep8Fragment",
                                "updateDeviceInfo error ", throwable));
    }

    /**
     * The response contents are not checked; any delivered response triggers the broadcast.
     */
    private void onDeviceInfoUpdated(SmartHomeResponse response) {
        notifyIotDeviceChanged();
    }

    @Override
    public String getPageName() {
        return "ticplugpair_waiting_result";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != connectivityManager && null != networkCallback) {
                // Releases the network request made in configDeviceNetwork, so the system stops
                // serving it once the view is gone.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }
}
