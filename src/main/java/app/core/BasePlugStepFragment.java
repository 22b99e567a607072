package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * A step of the plug pairing screen (PairPlugActivity, its StepCallback): it sets the screen's
 * toolbar, reaches the phone's Wi-Fi (wifiManager) and the networks the plug reported, and moves
 * between steps through navigator / plugFlow. Requests it starts end with its view.
 */
public class BasePlugStepFragment extends BaseFragment {
    /**
     * What the pairing steps ask of their screen.
     */
    public interface StepCallback {
        void onNextStep(int currentPage);

        void onNextStepWithArgs(int currentPage, Bundle args);

        void onShowDialogStep(int currentPage);

        void onStepChanged(int currentPage, boolean add);

        void onShowPlugList(int usedNetworkCount, ArrayList<WifiItem> results);

        void onPlugListBack();

        void backToFirstStep();

        void onPairFinished();

        void setTitleRes(int resId);

        void setNavigationIconRes(int resId);

        void setBackEnabled(boolean enabled);

        void setToolbarRightVisible(boolean visible);

        void setToolbarRightImage(int resId);

        ImageView getToolbarRightIv();

        ArrayList<WifiItem> getScanResults();

        void requestWifiNetwork();

        void reconnectSavedNetwork();
    }

    public CompositeSubscription subscriptions = new CompositeSubscription();
    public CompositeSubscription disposables = subscriptions;
    public WifiManager wifiManager;
    public StepCallback callback;
    public final Navigator navigator = new Navigator();
    public final Navigator plugFlow = navigator;

    /**
     * The step moves, under the names the steps call them.
     */
    public class Navigator {
        public void showStep(int page) {
            callback.onNextStep(page);
        }

        public void goTo(int page) {
            showStep(page);
        }

        public void goToStep(int page) {
            showStep(page);
        }

        public void showPage(int page) {
            showStep(page);
        }

        public void showStepWithArgs(int page, Bundle args) {
            callback.onNextStepWithArgs(page, args);
        }

        public void goToWithArguments(int page, Bundle args) {
            showStepWithArgs(page, args);
        }

        public void showPageWithArgs(int page, Bundle args) {
            showStepWithArgs(page, args);
        }

        /**
         * Help pages slide up over the step.
         */
        public void jumpToStep(int page) {
            callback.onShowDialogStep(page);
        }

        public void open(int page) {
            jumpToStep(page);
        }

        /**
         * add true replaces the step; false lays the page over it, which comes back on return.
         */
        public void track(int page, boolean add) {
            callback.onStepChanged(page, add);
        }

        public void showPageWithFlag(int page, boolean add) {
            track(page, add);
        }

        public void pickWifi(int type, ArrayList<WifiItem> items) {
            callback.onShowPlugList(type, items);
        }

        public void showWifiList(int type, ArrayList<WifiItem> items) {
            pickWifi(type, items);
        }

        /**
         * Back to the Wi-Fi list, which scans again.
         */
        public void rescan() {
            callback.onPlugListBack();
        }

        public void startOver() {
            callback.backToFirstStep();
        }

        public void exit() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        public void exitSetup() {
            exit();
        }

        public void finishPairing() {
            callback.onPairFinished();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StepCallback) {
            callback = (StepCallback) context;
        }
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    /**
     * True when the step used the back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public StepCallback pairHost() {
        return callback;
    }

    public void setToolbarTitle(int resId) {
        pairHost().setTitleRes(resId);
    }

    public void setTitle(int resId) {
        setToolbarTitle(resId);
    }

    public void setNavigationIcon(int resId) {
        pairHost().setNavigationIconRes(resId);
    }

    /**
     * Disabled, the back arrow goes and the back key does nothing.
     */
    public void setBackEnabled(boolean enabled) {
        pairHost().setBackEnabled(enabled);
    }

    /**
     * Hidden, the back arrow goes; the back key still works.
     */
    public void showNavigationIcon(boolean visible) {
        if (!visible) {
            ((Toolbar) activity.findViewById(R.id.toolbar)).setNavigationIcon(null);
        }
    }

    public void setNavigationVisible(boolean visible) {
        showNavigationIcon(visible);
    }

    public void setBackVisible(boolean visible) {
        showNavigationIcon(visible);
    }

    /**
     * The icon at the right of the toolbar (rescan).
     */
    public void setRightVisible(boolean visible) {
        pairHost().setToolbarRightVisible(visible);
    }

    public void showMenu(boolean visible) {
        setRightVisible(visible);
    }

    public void setMenuVisible(boolean visible) {
        setRightVisible(visible);
    }

    public void setMenuEnabled(boolean enabled) {
        setRightVisible(enabled);
    }

    public void setRightIcon(int resId) {
        pairHost().setToolbarRightImage(resId);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        pairHost().getToolbarRightIv().setOnClickListener(listener);
    }

    public ImageView getIconView() {
        return pairHost().getToolbarRightIv();
    }

    /**
     * The networks the plug reported; while there are none, the plug is asked to scan, and
     * "action.SCAN_WIFI_FINISHED" tells when it has answered.
     */
    public ArrayList<WifiItem> getScannedWifiItems() {
        ArrayList<WifiItem> items = pairHost().getScanResults();
        if (items.isEmpty()) {
            startScan();
        }
        return items;
    }

    public ArrayList<WifiItem> getSavedWifiItems() {
        return pairHost().getScanResults();
    }

    /**
     * Asks the plug for the networks it sees.
     */
    public void startScan() {
        pairHost().requestWifiNetwork();
    }

    /**
     * Starts the phone's own Wi-Fi scan; SCAN_RESULTS_AVAILABLE tells when it is done.
     */
    public void startWifiScan() {
        wifiManager.startScan();
    }

    public void cancelScan() {
        startWifiScan();
    }

    public void registerWifiReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(receiver, filter);
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        activity.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Back to the Wi-Fi network the phone used before pairing.
     */
    public void restoreWifi() {
        pairHost().reconnectSavedNetwork();
    }

    public void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Back to the step before, which tries again.
     */
    public void retry() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void finishPage() {
        retry();
    }

    /**
     * A page closes by going back to the one before it.
     */
    @Override
    public void finish() {
        retry();
    }

    public void adjustForInputMethod() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getView() == null ? null : getView().findFocus();
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
