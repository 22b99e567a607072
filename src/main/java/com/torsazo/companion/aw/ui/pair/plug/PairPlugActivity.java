/*
 * Runs a multi-step plug pairing flow in one container, fl_add_plug, where each step is a fragment
 * built by PlugStepFragmentFactory from a page number. Step fragments drive navigation through
 * StepCallback and WifiItemListener, and this class replaces, overlays or pops fragments in
 * response. At start it records the phone's current Wi-Fi network id and caches a time-zone rule
 * in Prefs. For scanning, requestWifiNetwork registers a network callback, and when a Wi-Fi
 * network becomes available, scanWifi asks the plug for its scan list through that network.
 * scanWifi fills scanResults and announces the outcome by local broadcast. The Rx subscriptions
 * and the network callback are released in onDestroy.
 */
package com.torsazo.companion.aw.ui.pair.plug;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugListFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep1Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep4Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep7Fragment;
import com.torsazo.companion.aw.perms.PermissionActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import app.core.RetryWithDelay;
import app.core.DeviceClient;
import rx.Subscription;
import app.core.PlugDeviceApi;
import androidx.fragment.app.FragmentTransaction;
import app.core.BasePlugStepFragment;
import rx.android.schedulers.AndroidSchedulers;
import app.core.WifiUtils;
import rx.subscriptions.CompositeSubscription;
import app.core.PlugStepFragmentFactory;
import app.core.TrackedActivity;
import app.core.ActivityUtils;
import app.core.PermissionUtils;
import app.core.Logger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.TimeRuleResponse;
import rx.Observable;
import app.core.WifiScanResponse;
import com.google.gson.Gson;
import app.core.Prefs;
import androidx.fragment.app.FragmentManager;
import rx.schedulers.Schedulers;
import app.core.LocationUtils;
import androidx.appcompat.app.ActionBar;

public class PairPlugActivity extends TrackedActivity implements BasePlugStepFragment.StepCallback, PlugListFragment.WifiItemListener {

    private static final String TAG = "PairPlugActivity";

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.iv_toolbar_right)
    public ImageView mToolbarRightIv;
    @BindView(R.id.tv_toolbar_title)
    public TextView mTitleTv;

    /**
     * Set only by requestWifiNetwork; unregisterNetworkCallback does nothing while this or
     * connectivityManager is null.
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    public WifiManager wifiManager;

    /**
     * -1 means no network has been recorded, which is also what WifiInfo reports when not
     * associated; reconnectSavedNetwork skips the reconnect in that case.
     */
    public int savedNetworkId = -1;

    public ConnectivityManager connectivityManager;

    /**
     * When false, onKeyDown swallows the hardware BACK key; onBackPressed itself does not check
     * this flag.
     */
    public boolean backEnabled = true;

    /**
     * The same array is used both to check the grant and to request it through PermissionActivity.
     */
    public String[] permissions;

    /**
     * Shared with step fragments through getScanResults, which returns this same list rather than
     * a copy. It is cleared at the start of every scan and filled on the main thread.
     */
    public ArrayList<WifiItem> scanResults = new ArrayList<>();
    /**
     * Holds the time-rule fetch and the scans; onDestroy clears it, which unsubscribes any
     * in-flight work.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Used as the OnSubscribe of reconnectSavedNetwork's Observable. It ignores the subscriber and
     * emits nothing. Its only effect is asking WifiManager to connect to savedNetworkId, with true
     * passed as the second argument.
     */
    private void enableNetwork(Subscriber subscriber) {
        wifiManager.enableNetwork(savedNetworkId, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pair_plug;
    }

    @Override
    public void initData() {
        permissions = new String[]{
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Must be assigned before saveCurrentNetworkId, which dereferences it.
        wifiManager = (WifiManager) getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        saveCurrentNetworkId();
        fetchTimeRule();
    }

    @Override
    public void initView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The ripple drawable needs API 21, so older devices keep the default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbarRightIv.setBackgroundResource(R.drawable.ripple_black);
        }
    }

    /**
     * Shows a page with no animation and replaces the container's content. Every page except 10000
     * is added to the back stack.
     */
    public final void showPage(int page) {
        showFragment(page, 0,
                true);
    }

    /**
     * Despite the name, this hides the current top fragment and adds the new one above it with the
     * slide animation, so the hidden step keeps its state.
     */
    public final void replaceFragment(int page) {
        showFragment(page, 1,
                false);
    }

    /**
     * Replaces the container with a right-to-left slide. It returns the fragment because commit
     * only schedules the transaction, so a caller can still set arguments before the fragment is
     * attached.
     */
    public final BasePlugStepFragment pushFragment(int page) {
        return showFragment(page, 1,
                true);
    }

    /**
     * Replaces the container using the slide-up dialog animation.
     */
    public final void showDialogFragment(int page) {
        showFragment(page, 2,
                true);
    }

    // animation: 1 slides in from the right, 2 slides up like a dialog, anything else has none
    public final BasePlugStepFragment showFragment(int page, int animation, boolean add) {
        // The tag and the back-stack name are both the fragment's simple class name.
        // findFragmentByTag and backToFirstStep rely on that name to locate steps.
        BasePlugStepFragment fragment = PlugStepFragmentFactory.create(page);
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation == 1) {
            transaction.setCustomAnimations(R.anim.activity_slide_in_from_right,
                    R.anim.activity_slide_out_to_left,
                    R.anim.activity_slide_in_from_left,
                    R.anim.activity_slide_out_to_right);
        } else if (animation == 2) {
            // The new fragment slides up while the outgoing one stays put. On pop, the incoming
            // view has no animation (0) and the dialog slides down.
            transaction.setCustomAnimations(R.anim.dialog_slide_up,
                    R.anim.dialog_slide_up_none, 0,
                    R.anim.dialog_slide_down);
        }
        // If add is true, replace removes whatever fills the container. Otherwise, the last entry
        // of getFragments is hidden and the new fragment is stacked on top.
        if (add) {
            transaction.replace(R.id.fl_add_plug, fragment, name);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // This needs at least one fragment already added; get on an empty list throws
            // IndexOutOfBoundsException.
            Fragment lastVisibleFragment = fragments.get(fragments.size() - 1);
            transaction.hide(lastVisibleFragment);
            transaction.add(R.id.fl_add_plug, fragment, name);
        }
        // page 10000 is kept off the back stack
        if (page != 10000) {
            // The name matters because backToFirstStep pops back to the entry named after
            // PlugStep1Fragment.
            transaction.addToBackStack(name);
        }
        transaction.commit();
        return fragment;
    }

    /**
     * Overlays a PlugListFragment using the dialog animation and hides the current top fragment.
     * Because it goes on the back stack, one back press removes the list and shows the hidden step
     * again. The same precondition of at least one existing fragment applies.
     */
    public final void showPlugList(int type, ArrayList<WifiItem> results) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        PlugListFragment fragment = PlugListFragment.newInstance(type, results);
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.dialog_slide_up,
                R.anim.dialog_slide_up_none, 0,
                R.anim.dialog_slide_down);
        Fragment lastVisibleFragment = fragments.get(fragments.size() - 1);
        FragmentTransaction hideTransaction = transaction.hide(lastVisibleFragment);
        hideTransaction.add(R.id.fl_add_plug, fragment, name);
        hideTransaction.addToBackStack(name);
        hideTransaction.commit();
    }

    @Override
    public void onNextStepWithArgs(int currentPage, Bundle args) {
        BasePlugStepFragment fragment = pushFragment(currentPage);
        // Arguments are set after commit was scheduled but before the transaction runs, so the new
        // step still receives them.
        fragment.setArguments(args);
    }

    @Override
    public void onShowDialogStep(int currentPage) {
        showDialogFragment(currentPage);
    }

    @Override
    public void onStepChanged(int currentPage, boolean add) {
        // The flag means the opposite of showFragment's add. With true, pushFragment replaces the
        // container; with false, replaceFragment hides the current step and adds on top.
        if (add) {
            pushFragment(currentPage);
        } else {
            replaceFragment(currentPage);
        }
    }

    public final void requestLocationPermission() {
        // Below API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean granted = PermissionUtils.hasPermissions(this, permissions);
        if (!granted) {
            // Request code 100 is matched in onActivityResult.
            PermissionActivity.start(this, 100, permissions,
                    getString(R.string.add_plug_desc_step_0),
                    getString(R.string.add_plug_desc_step_0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the permission screen for request 100 returns anything but RESULT_OK, the pairing
        // screen closes. Results for other request codes are ignored.
        if (requestCode == 100 && resultCode != RESULT_OK) {
            finish();
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes pending Rx work so its callbacks do not reach a destroyed activity. It then
        // releases the network request.
        subscriptions.clear();
        unregisterNetworkCallback();
    }

    @Override
    public String getModule() {
        return "ticplugpair";
    }

    public ImageView getToolbarRightIv() {
        return mToolbarRightIv;
    }

    public ArrayList<WifiItem> getScanResults() {
        return scanResults;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so BACK does nothing while the flag is off.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !backEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Each step fragment gets a chance to consume BACK first, in getFragments order.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof
                    BasePlugStepFragment && ((BasePlugStepFragment) fragment).handleBackPressed()) {
                return;
            }
        }
        // Pops only when more than one entry exists, so BACK on the first recorded step finishes
        // the activity. isStateSaved guards against popping after state is saved, which
        // FragmentManager rejects with an exception.
        if (fm.getBackStackEntryCount() > 1 && !fm.isStateSaved()) {
            fm.popBackStackImmediate();
            return;
        }
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A count of 0 means no step is on the back stack yet. Page 10000 is never added, so every
        // resume re-checks. For example, if the user returns from settings with location now on,
        // the count is still 0 and page 10001 is shown instead.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !LocationUtils.isLocationEnabled()) {
                showPage(10000);
            } else {
                showPage(10001);
            }
        }
        // Runs on every resume, so a revoked permission is requested again.
        requestLocationPermission();
    }

    @Override
    public void backToFirstStep() {
        // Flag 0 pops everything above the most recent PlugStep1Fragment entry and keeps that
        // entry. If no entry has that name, nothing is popped.
        getSupportFragmentManager().popBackStack(PlugStep1Fragment.
                class.getSimpleName(), 0);
    }

    @Override
    public void onNextStep(int currentPage) {
        pushFragment(currentPage);
    }

    @Override
    public void onPairFinished() {
        // Finishing after starting HomeActivity keeps the pairing screen out of the back history.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onPlugListBack() {
        // The back step runs first, so the lookup below sees the fragments as they are after any
        // pop. A PlugListFragment still present is then refreshed.
        onBackPressed();
        PlugListFragment fragment = (PlugListFragment) (getSupportFragmentManager().findFragmentByTag(PlugListFragment.
                class.getSimpleName()));
        if (fragment != null) {
            fragment.refreshWifiList();
        }
    }

    @Override
    public void onWifiItemChosen(WifiItem item) {
        // The chosen item goes to PlugStep4Fragment by its tag; if that step is not present, the
        // item is dropped.
        PlugStep4Fragment fragment = (PlugStep4Fragment) (getSupportFragmentManager().findFragmentByTag(PlugStep4Fragment.
                class.getSimpleName()));
        if (fragment != null) {
            fragment.setSelectedItem(item);
        }
    }

    @Override
    public void onWifiItemPicked(ArrayList<WifiItem> results, int usedNetworkCount) {
        // The list is forwarded to PlugStep7Fragment by tag, and nothing happens if that step is
        // absent.
        PlugStep7Fragment fragment = (PlugStep7Fragment) (getSupportFragmentManager().findFragmentByTag(PlugStep7Fragment.
                class.getSimpleName()));
        if (fragment != null) {
            fragment.showWifiItem(results, usedNetworkCount);
        }
    }

    @Override
    public void onShowPlugList(int usedNetworkCount, ArrayList<WifiItem> results) {
        showPlugList(usedNetworkCount, results);
    }

    public void setBackEnabled(boolean enabled) {
        // Disabling removes the navigation icon, but enabling does not restore it;
        // setNavigationIconRes sets one again.
        if (!enabled) {
            mToolbar.setNavigationIcon(null);
        }
        backEnabled = enabled;
    }

    public final void fetchTimeRule() {
        // The cache key is the default zone ID, for example "America/New_York". The fetch runs
        // only while no string is stored under that key.
        final String zoneId = TimeZone.getDefault().getID();
        if (TextUtils.isEmpty(Prefs.getString(zoneId))) {
            Subscription disposable = DeviceClient.getInstance().fetchTimeRule(zoneId).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<TimeRuleResponse>() {
                        @Override
                        public void onNext(TimeRuleResponse timeRule) {
                            // The response is stored as Gson JSON under the zone ID. Errors are
                            // only logged, so a later call with an empty cache fetches again.
                            String timeRuleStr = new Gson().toJson(timeRule);
                            Prefs.putString(zoneId, timeRuleStr);
                            Logger.info(TAG, "getTimeRule TimeRule : %s", timeRuleStr);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(TAG, "getTimeRule error : ", e);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            subscriptions.add(disposable);
        }
    }

    public final void saveCurrentNetworkId() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Records the id only when Wi-Fi is associated and WifiUtils.isPlugSsid rejects the SSID.
        // Otherwise the previous value, initially -1, is kept.
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1 &&
                !WifiUtils.isPlugSsid(wifiInfo.getSSID())) {
            savedNetworkId = wifiInfo.getNetworkId();
        }
    }

    public void reconnectSavedNetwork() {
        if (savedNetworkId != -1) {
            // Runs enableNetwork on an io thread; the resulting subscription is not added to
            // subscriptions.
            Observable.create(this::enableNetwork).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public void scanWifi(Network network) {
        // Clearing first means readers of getScanResults see only this scan's entries as they
        // arrive.
        scanResults.clear();
        // The SSID set is local to this call, so de-duplication applies within one scan.
        Set<String> ssids = new HashSet<>();
        // The request is bound to the given network. Errors pass through RetryWithDelay(10, 1000)
        // before the 30-second timeout, and flatMap turns the response's deviceScan array into one
        // emission per entry.
        Subscription disposable = PlugDeviceApi.getInstance().requestWifiScan(network).
                retryWhen(new RetryWithDelay(10, 1000)).
                timeout(30L, TimeUnit.SECONDS).
                doOnSubscribe(() -> Logger.debug(TAG, "Send scan Wi-Fi command to device")).
                flatMap(v -> Observable.from(v.deviceScan)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<WifiScanResponse.Entry>() {
                    @Override
                    public void onNext(WifiScanResponse.Entry deviceScanResult) {
                        String ssid = deviceScanResult.ssid;
                        // Empty SSIDs are skipped, and only the first entry for each SSID is kept.
                        // For example, entries A at -40, A at -70, an empty SSID and B give
                        // scanResults [A at -40, B].
                        if (!TextUtils.isEmpty(ssid) && !ssids.contains(ssid)) {
                            ssids.add(ssid);
                            WifiItem item = new WifiItem();
                            item.ssid = ssid;
                            item.signal = deviceScanResult.signal;
                            item.encryption = deviceScanResult.encryption;
                            item.cipher = deviceScanResult.cipher;
                            scanResults.add(item);
                        }
                    }

                    @Override
                    public void onError(Throwable tr) {
                        // On error, receivers get SCAN_WIFI_ERROR and the network callback stays
                        // registered until onDestroy.
                        LocalBroadcastManager.getInstance(PairPlugActivity.this).sendBroadcast(new Intent("action.SCAN_WIFI_ERROR"));
                        Logger.warn(TAG, "onErrorResumeNext: ", tr);
                    }

                    @Override
                    public void onCompleted() {
                        // On success, the network request is released before receivers are told
                        // the list in scanResults is complete.
                        unregisterNetworkCallback();
                        LocalBroadcastManager.getInstance(PairPlugActivity.this).sendBroadcast(new Intent("action.SCAN_WIFI_FINISHED"));
                    }
                });
        subscriptions.add(disposable);
    }

    public void requestWifiNetwork() {
        // Does nothing when Wi-Fi is off or below API 21.
        if (WifiUtils.isWifiEnabled(wifiManager)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectivityManager = (ConnectivityManager) App.getInstance().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // Asks for a Wi-Fi transport network that has the internet capability.
                NetworkRequest request = new NetworkRequest.Builder().
                        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).
                        addTransportType(NetworkCapabilities.TRANSPORT_WIFI).
                        build();
                if (connectivityManager != null) {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // Each time a matching network becomes available while Wi-Fi is still
                            // on, a new scan starts on it.
                            if (WifiUtils.isWifiEnabled(wifiManager)) {
                                scanWifi(network);
                            }
                        }
                    };
                    connectivityManager.requestNetwork(request, networkCallback);
                }
            }
        }
    }

    public final void unregisterNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (connectivityManager != null && networkCallback != null) {
                // Both scan completion and onDestroy call this, so the callback may already be
                // gone; the exception the platform throws then is caught and logged.
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    Logger.warn(TAG, "NetworkCallback was already unregistered", e);
                }
            }
        }
    }

    public void setToolbarRightVisible(boolean visible) {
        if (!visible) {
            mToolbarRightIv.setVisibility(View.GONE);
        } else {
            mToolbarRightIv.setVisibility(View.VISIBLE);
        }
    }

    public void setNavigationIconRes(int resId) {
        mToolbar.setNavigationIcon(resId);
    }

    public void setToolbarRightImage(int resId) {
        mToolbarRightIv.setImageResource(resId);
    }

    public void setTitleRes(int resId) {
        mTitleTv.setText(resId);
    }
}
