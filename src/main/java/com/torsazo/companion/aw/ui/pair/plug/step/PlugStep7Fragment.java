/*
 * Lets the user pick a scanned Wi-Fi network and type its password, then passes the chosen
 * WifiItem to the next pairing page. setupToolbar registers scanReceiver for the scan-finished and
 * scan-error broadcasts, and a finished scan runs initView again, which loads the scanned items
 * and, when the list is non-empty, fills the page through showWifiContent and showWifiItem.
 * showWifiItem keeps selectedWifi, the password field and the join button's enabled state in step
 * with the chosen network. onJoinClick writes the Base64-encoded password into selectedWifi before
 * navigating, and onDestroyView unregisters the receiver.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;

import app.core.WifiUtils;
import app.core.Logger;
import app.core.BasePlugStepFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Prompt user to select a target network to join.
 */
public class PlugStep7Fragment extends BasePlugStepFragment {
    @BindView(R.id.rl_plug_step_7)
    public RelativeLayout mRootRl;
    @BindView(R.id.progress_bar_plug_step_7)
    public ProgressBar mProgressBar;
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.tv_plug_join_wifi_hint)
    public TextView mHintTv;
    @BindView(R.id.bt_plug_join_wifi)
    public Button mButton;

    @BindView(R.id.tv_plug_wifi_ssid)
    public TextView mWifiSsidTv;
    @BindView(R.id.et_plug_join_wifi_pwd)
    public EditText mPasswordEt;
    @BindView(R.id.rl_plug_join_wifi_item)
    public RelativeLayout mWifiItemRl;
    @BindView(R.id.pwd_switch)
    public ImageView mPasswordSwitch;
    @BindView(R.id.rl_plug_join_wifi_pwd)
    public RelativeLayout mPasswordRl;
    // Scan nearby Wi-Fi result.
    public ArrayList<WifiItem> wifiItems = new ArrayList<>();

    /**
     * Reached only through LocalBroadcastManager, so it hears broadcasts sent inside this app; the
     * intent's extras are never read, because initView fetches the scan list itself through
     * getScannedWifiItems.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action.SCAN_WIFI_FINISHED")) {
                initView();
            } else if (TextUtils.equals(action, "action.SCAN_WIFI_ERROR")) {
                showScanError();
            }
        }
    };
    /**
     * Survives view rebuilds as a fragment field, and showWifiContent copies it onto the toggle
     * icon's selected state.
     */
    public boolean passwordVisible;
    // Record selected wifi item.
    public WifiItem selectedWifi;
    /**
     * Kept so showWifiItem can remove the previous watcher before adding a new one; without that,
     * every selection of a secured network would stack one more listener on the same EditText.
     */
    private TextWatcher mPasswordWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_step_7;
    }

    @Override
    public void setupToolbar() {
        setNavigationVisible(true);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setMenuVisible(false);
        setToolbarTitle(R.string.add_plug_title_step_7);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.SCAN_WIFI_FINISHED");
        filter.addAction("action.SCAN_WIFI_ERROR");
        // Register receiver for scan result.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver);
        // Paired with the unregister call just before it: setupToolbar runs again each time
        // onHiddenChanged reports the page shown, and LocalBroadcastManager would otherwise hold
        // the same receiver twice; unregistering a receiver that is not registered does nothing.
        LocalBroadcastManager.getInstance(context).registerReceiver(scanReceiver, filter);
    }

    @Override
    public void initView() {
        // Show the scan result if available, otherwise
        // wait for the scan result broadcast.
        if (WifiUtils.isDeviceConnected(wifiManager)) {
            wifiItems = getScannedWifiItems();
            if (wifiItems != null && wifiItems.size() > 0) {
                // The display always restarts at index 0, so each scan-finished broadcast replaces
                // the network the user had picked with the first item of the new list.
                showWifiContent();
            }
        } else {
            // A disconnected device never reads the scan list and goes to page 10022, the same
            // page a scan-error broadcast leads to.
            showScanError();
        }
    }

    /**
     * Swaps the progress bar for the content layout and wires the join and toggle listeners; it
     * needs wifiItems to be non-empty, which initView checks before calling it.
     */
    public final void showWifiContent() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mRootRl.setVisibility(View.VISIBLE);
        mDescTv.setText(R.string.add_plug_desc_step_7);
        // Setup join button.
        mButton.setOnClickListener(this::onJoinClick);
        // Setup password toggle button.
        mPasswordSwitch.setSelected(passwordVisible);
        mPasswordSwitch.setOnClickListener(this::onPasswordSwitchClick);
        // Display the first wifi item.
        showWifiItem(wifiItems, 0);
    }

    public final void showScanError() {
        navigator.showPage(10022);
    }

    /**
     * pos must be a valid index into the list; an empty list returns before any field changes.
     * clearPwd is true only when a previous selection exists and its ssid differs: moving from
     * network A to B empties the field, while picking A again keeps the typed text.
     */
    public void showWifiItem(ArrayList<WifiItem> allWifiItems, int pos) {
        if (allWifiItems.size() <= 0) {
            return;
        }
        // Clear the password if another wifi item is selected.
        WifiItem newItem = allWifiItems.get(pos);
        boolean clearPwd = selectedWifi != null
                && !TextUtils.equals(selectedWifi.ssid, newItem.ssid);
        // Update selected wifi item.
        wifiItems = allWifiItems;
        selectedWifi = newItem;
        String ssid = selectedWifi.ssid;
        // Display wifi ssid.
        mWifiSsidTv.setText(new String(Base64.decode(ssid, Base64.DEFAULT)));
        // Update button status.
        boolean isNoPwd = selectedWifi.cipher == 0
                && selectedWifi.encryption == 0;
        // For example, an open network enables the button at once, while a secured one starts
        // enabled only when the same ssid is chosen again and the field already holds text, since
        // a changed ssid has its password cleared below.
        mButton.setEnabled(isNoPwd || (!clearPwd && mPasswordEt.getText().length() > 0));
        mButton.setVisibility(View.VISIBLE);
        // Jump to wifi list.
        mWifiItemRl.setOnClickListener(this::onWifiItemClick);
        // Display hint or password layout.
        if (isNoPwd) {
            mHintTv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the layout's space, so the button does not shift
            // between open and secured networks.
            mPasswordRl.setVisibility(View.INVISIBLE);
            mHintTv.setText(R.string.add_plug_hint_step_7);
        } else {
            if (clearPwd) {
                mPasswordEt.setText("");
            }
            mHintTv.setVisibility(View.INVISIBLE);
            mPasswordRl.setVisibility(View.VISIBLE);
            mPasswordEt.requestFocus();
            if (mPasswordWatcher != null) {
                mPasswordEt.removeTextChangedListener(mPasswordWatcher);
            }
            // The watcher re-evaluates the button on every edit, so emptying the field disables
            // join again.
            mPasswordWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Whitespace alone enables the button, and onJoinClick sends it as typed.
                    mButton.setEnabled(s.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            mPasswordEt.addTextChangedListener(mPasswordWatcher);
        }
    }

    /**
     * Writes the password into selectedWifi itself, so the item passed on carries an empty
     * password for an open network and Base64 text otherwise; Base64.DEFAULT wraps long output and
     * ends it with a newline, which becomes part of that text.
     */
    private void onJoinClick(View view) {
        // Base64 encode password if needed.
        boolean isNoPwd = selectedWifi.cipher == 0
                && selectedWifi.encryption == 0;
        if (isNoPwd) {
            selectedWifi.password = "";
        } else {
            String pwd = mPasswordEt.getText().toString();
            // getBytes uses the default charset, so the encoded bytes follow it.
            selectedWifi.password = new String(Base64.encode(pwd.getBytes(), Base64.DEFAULT));
        }
        // Jump to next page.
        Bundle bundle = new Bundle();
        // This key must match the one PlugStep8Fragment reads in onAttach.
        bundle.putParcelable("wifi_item_selected", selectedWifi);
        navigator.showPageWithArgs(10008, bundle);
    }

    private void onPasswordSwitchClick(View view) {
        togglePasswordVisibility();
    }

    /**
     * The password field may hold focus from requestFocus in showWifiItem, hence the keyboard is
     * hidden before leaving the page.
     */
    private void onWifiItemClick(View view) {
        // Hide soft keyboard first.
        hideInputMethod();
        // Jump to wifi list.
        navigator.showWifiList(1, wifiItems);
    }

    /**
     * HideReturnsTransformationMethod shows the characters as typed and
     * PasswordTransformationMethod masks them; the icon's selected state follows passwordVisible.
     */
    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        mPasswordSwitch.setSelected(passwordVisible);
        if (passwordVisible) {
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // keep cursor at last position.
        mPasswordEt.setSelection(mPasswordEt.getText().length());
    }

    @Override
    public String getPageName() {
        return "ticplugpair_select_wifi";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in setupToolbar, so no scan broadcast reaches the fragment
        // after its view is gone.
        if (null != scanReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logFormat(
                "PlugStep7Fragment",
                "onHiddenChanged: hidden = %s",
                hidden);
        // Update toolbar when displayed.
        if (!hidden) {
            // Re-registers the scan receiver along with the toolbar state each time the page
            // becomes visible.
            setupToolbar();
        }
    }
}
