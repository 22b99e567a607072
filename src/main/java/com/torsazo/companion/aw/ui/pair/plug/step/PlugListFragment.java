/*
 * Shows one of two Wi-Fi lists, chosen by the list type in its arguments, and reports the tapped
 * entry to the hosting activity through WifiItemListener. The device list (type 0) starts from the
 * passed items, listens for system scan-result broadcasts and rebuilds the items from WifiManager.
 * The network list (type 1) shows saved items and listens for local scan-finished or scan-error
 * broadcasts. The scanning flag, a spinning toolbar icon and a loading dialog track a scan in
 * progress, and stopScanning tears down the receivers when the view is destroyed or hidden.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import app.core.WifiUtils;
import app.core.LoadingDialog;
import app.core.BasePlugStepFragment;
import rx.android.schedulers.AndroidSchedulers;
import app.core.LoadingDialogBuilder;
import app.core.Logger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.Observable;
import app.core.WifiListAdapter;
import rx.schedulers.Schedulers;

public class PlugListFragment extends BasePlugStepFragment {
    private static final String LIST_TYPE_KEY = "list_type";
    private static final String LIST_DATA_KEY = "list_data";
    /**
     * Spins the toolbar icon while scanning; a new animator is created on each showLoadingView
     * call.
     */
    public ObjectAnimator rotationAnimator;
    /**
     * Created on first use and reused after that.
     */
    public LoadingDialog loadingDialog;
    /**
     * The host activity, set in onAttach; it receives the tapped item.
     */
    public PlugListFragment.WifiItemListener listener;
    // 0: device list, 1: network list
    public int listType = 0;
    /**
     * Guards against starting a second scan: set true when a scan starts, and false on completion,
     * error or stopScanning.
     */
    public boolean scanning;
    /**
     * Built only when there are items to show, so it can be null.
     */
    public WifiListAdapter wifiAdapter;
    /**
     * Starts as the list from the arguments, is replaced by saved items in the network list, and
     * is refilled in place by scanWifi.
     */
    public ArrayList<WifiItem> wifiItems;
    /**
     * Only the device list registers the system receiver, and unregistering a receiver that is not
     * registered throws, so this flag gates the unregister in stopScanning.
     */
    public boolean receiverRegistered;

    @BindView(R.id.list_add_plug)
    public ListView mListView;

    /**
     * System broadcast receiver for the device list; each new set of scan results is read by
     * scanWifi.
     */
    public BroadcastReceiver scanResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "android.net.wifi.SCAN_RESULTS")) {
                scanWifi();
            }

        }
    };
    /**
     * Local broadcast receiver for the network list: a finished scan rebuilds the list from saved
     * items, while an error only ends the scanning state.
     */
    public BroadcastReceiver scanActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action.SCAN_WIFI_FINISHED")) {
                setupSecondStepList();
            } else if (TextUtils.equals(action, "action.SCAN_WIFI_ERROR")) {
                scanning = false;
                hideLoadingView();
            }

        }
    };

    /**
     * Stores the type and the list in the fragment arguments, which survive recreation; onAttach
     * reads them back.
     */
    public static PlugListFragment newInstance(int type, ArrayList<WifiItem> dataList) {
        PlugListFragment fragment = new PlugListFragment();
        Bundle args = new Bundle();
        args.putInt(LIST_TYPE_KEY, type);
        args.putParcelableArrayList(LIST_DATA_KEY, dataList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_add_plug;
    }

    @Override
    public void updateToolbar() {
        setBackVisible(true);
        setNavigationIcon(R.drawable.ic_back_close);
        setRightVisible(true);
        setRightIcon(R.drawable.ic_wifi_refresh);
        if (listType == 0) {
            setTitle(R.string.change_device);
        } else if (listType == 1) {
            setTitle(R.string.change_network);
        }
    }

    @Override
    public void initView() {
        if (listType == 0) {
            // The flag records this registration so stopScanning knows to undo it.
            registerReceiver(scanResultsReceiver);
            receiverRegistered = true;
            setupFirstStepList();
        } else if (listType == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.SCAN_WIFI_FINISHED");
            filter.addAction("action.SCAN_WIFI_ERROR");
            // Uses local broadcasts only, so scan status comes from within the app.
            LocalBroadcastManager.getInstance(context)
                                 .registerReceiver(scanActionReceiver, filter);
            setupSecondStepList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement WifiItemListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof PlugListFragment.WifiItemListener) {
            listener = (PlugListFragment.WifiItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must extend OnListFragmentInteractListener");
        }
        Bundle args = getArguments();
        // Without arguments, listType stays 0 and wifiItems stays null, so the device list shows
        // nothing.
        if (args != null) {
            listType = args.getInt(LIST_TYPE_KEY);
            wifiItems = args.getParcelableArrayList(LIST_DATA_KEY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receivers and stops the spinner when the view goes away.
        stopScanning();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("PlugListFragment", "onHiddenChanged: hidden = %s", hidden);
        if (!hidden) {
            // Only the network list reapplies its toolbar when shown again.
            if (listType == 1) {
                updateToolbar();
            }
        } else {
            // Hiding ends any scan and drops both receivers.
            stopScanning();
        }
    }

    public final void showLoadingView() {
        // One full turn per second, repeated until cancelled, with linear timing so the speed
        // stays steady.
        rotationAnimator = ObjectAnimator.ofFloat(getIconView(), "rotation", 0.0F, 360.0F);
        rotationAnimator.setDuration(1000L);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder().build(context);
            // Not cancelable, so the dialog stays up until hideLoadingView dismisses it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public final void stopScanning() {
        if (receiverRegistered) {
            activity.unregisterReceiver(scanResultsReceiver);
            receiverRegistered = false;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // The field is always set, so the local unregister call is made in both modes.
        if (scanActionReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                                 .unregisterReceiver(scanActionReceiver);
        }
        scanning = false;
    }

    public final void hideLoadingView() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public final void setupFirstStepList() {
        // In the device list, the right toolbar icon triggers onRefreshClick.
        setRightClickListener(this::onRefreshClick);
        // With no items, the list stays empty and has no click handling.
        if (wifiItems != null && wifiItems.size() > 0) {
            wifiAdapter = new WifiListAdapter(wifiItems, 0);
            mListView.setAdapter(wifiAdapter);
            mListView.setOnItemClickListener((parent, view, pos, i)
                    -> onSavedWifiItemClick(parent, view, pos, i));
        }
    }

    public final void setupSecondStepList() {
        // Called both on first setup and after every finished scan, so it resets the scan state
        // first.
        scanning = false;
        hideLoadingView();
        // getSavedWifiItems replaces the list that came from the arguments.
        wifiItems = getSavedWifiItems();
        if (wifiItems != null && wifiItems.size() > 0) {
            wifiAdapter = new WifiListAdapter(wifiItems, 1);
            mListView.setAdapter(wifiAdapter);
            View otherItemView = LayoutInflater.from(activity)
                                               .inflate(R.layout.item_plug_list, mListView, false);
            TextView wifiName = otherItemView.findViewById(R.id.tv_wifi_name);
            ImageView wifiSignal = otherItemView.findViewById(R.id.iv_wifi_signal);
            ImageView wifiArrow = otherItemView.findViewById(R.id.iv_wifi_arrow);
            wifiSignal.setVisibility(View.GONE);
            wifiArrow.setVisibility(View.VISIBLE);
            wifiName.setText(R.string.other);
            otherItemView.setOnClickListener(this::onOtherNetworkClick);
            View footerView = LayoutInflater.from(context)
                                            .inflate(R.layout.layout_wifi_list_footer,
                                                mListView, false);
            footerView.setOnClickListener(this::onAddNetworkClick);
            // Footers are added only once; later calls after a rescan do not stack duplicate rows.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(otherItemView);
                mListView.addFooterView(footerView);
            }
            mListView.setOnItemClickListener((parent, view, pos, i)
                    -> onWifiItemClick(parent, view, pos, i));
        }
        // Set even when the list is empty, so a rescan is still possible.
        setRightClickListener(this::onRescanClick);
    }

    private void onRefreshClick(View v) {
        if (!scanning) {
            // Does nothing while a scan is already running.
            cancelScan();
            scanning = true;
            showLoadingView();
        }
    }

    private void onSavedWifiItemClick(AdapterView adapterView, View view,
                                      int position, long id) {
        // The device list has no header or footer rows, so position indexes wifiItems directly.
        listener.onWifiItemChosen(wifiItems.get(position));
        finish();
    }

    private void onOtherNetworkClick(View v) {
        plugFlow.track(10025, false);
    }

    private void onAddNetworkClick(View v) {
        plugFlow.track(10024, false);
    }

    private void onWifiItemClick(AdapterView adapterView, View view, int position, long id) {
        // footer rows come after the adapter's items
        if (position < wifiAdapter.getCount()) {
            // Example: with 3 networks, positions 0 to 2 reach the listener, while 3 (Other) and 4
            // (the footer) are ignored here and handled by their own click listeners.
            listener.onWifiItemPicked(wifiItems, position);
            finish();
        }
    }

    private void onRescanClick(View v) {
        refreshWifiList();
    }

    public final void scanWifi() {
        // Touched only on the main thread in onNext, and copied into wifiItems when the stream
        // completes.
        ArrayList<WifiItem> items = new ArrayList<>();

        // getScanResults is called right away on the calling thread; filtering and emission run on
        // the io scheduler, and each result is delivered on the main thread. Results whose SSID
        // WifiUtils.isValidSsid rejects are dropped.
        Subscription subscription = Observable
                .from(wifiManager.getScanResults())
                .filter(ret -> WifiUtils.isValidSsid(ret.SSID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ScanResult>() {
                    @Override
                    public void onNext(ScanResult result) {
                        WifiItem item = new WifiItem();
                        item.ssid = result.SSID;
                        item.level = result.level;
                        item.capabilities = result.capabilities;
                        items.add(item);
                        Logger.debug("PlugListFragment", "onWifiScannedByWifiManager : %s", result);
                    }

                    @Override
                    public void onCompleted() {
                        // Refills the list in place, keeping the same object the adapter was built
                        // with, then tells the adapter to redraw.
                        wifiItems.clear();
                        wifiItems.addAll(items);
                        if (wifiAdapter != null) {
                            wifiAdapter.notifyDataSetChanged();
                        }
                        scanning = false;
                        hideLoadingView();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        scanning = false;
                        hideLoadingView();
                        Logger.error("PlugListFragment", "onWifiScannedByWifiManager onError: ",
                                throwable);
                    }
                });
        // Held in the base class's disposables collection.
        disposables.add(subscription);
    }

    public void refreshWifiList() {
        if (!scanning) {
            // No scan starts while Wi-Fi is off; the network list then waits for the local
            // finished or error broadcast.
            if (WifiUtils.isWifiEnabled(wifiManager)) {
                scanning = true;
                showLoadingView();
                startScan();
            }
        }
    }

    /**
     * onWifiItemPicked gets the whole network list and the tapped index; onWifiItemChosen gets the
     * single tapped device-list item.
     */
    public interface WifiItemListener {
        void onWifiItemPicked(ArrayList<WifiItem> wifiItems, int position);

        void onWifiItemChosen(WifiItem item);
    }
}
