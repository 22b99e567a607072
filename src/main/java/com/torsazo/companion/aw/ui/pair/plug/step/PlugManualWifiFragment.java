/*
 * Collects a network name, a security type and a password for manual plug setup, then passes them
 * on to the next step. The text watchers and the security radio group write straight into the
 * shared wifiItem and then call refreshButtonState, so the button's enabled state follows each
 * change. The security choice also shows or hides the password row. On tap, the name is
 * Base64-encoded, and so is the password unless the network is open. The result goes into
 * wifiItem, which is put in a Bundle and handed to the navigator.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import app.core.BasePlugStepFragment;
import android.util.Base64;

public class PlugManualWifiFragment extends BasePlugStepFragment {
    /**
     * Whether the password is shown as plain text. It starts false, initView copies it onto the
     * switch, and togglePasswordVisibility flips it.
     */
    public boolean passwordVisible;

    /**
     * Holds the entered values. It is created in the constructor, so the watchers and the radio
     * listener always have an object to write into.
     */
    public WifiItem wifiItem;
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.et_manual_ssid)
    public EditText mSsidEt;
    @BindView(R.id.tv_manual_hint)
    public TextView mHintTv;
    @BindView(R.id.et_manual_password)
    public EditText mPasswordEt;
    @BindView(R.id.pwd_switch)
    public ImageView mPasswordSwitch;
    @BindView(R.id.rl_manual_wifi_pwd)
    public RelativeLayout mPasswordRl;
    @BindView(R.id.rg_manual)
    public RadioGroup mRadioGroup;
    @BindView(R.id.bt_manual_wifi)
    public Button mButton;

    public PlugManualWifiFragment() {
        wifiItem = new WifiItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_manual_config;
    }

    @Override
    public void setupToolbar() {
        setToolbarTitle(R.string.join_your_network);
        setNavigationIcon(R.drawable.ic_back_close);
        showMenu(false);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_manual_config_desc);
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onEncryptionChanged(group, checkedId));
        mPasswordSwitch.setSelected(passwordVisible);
        mPasswordSwitch.setOnClickListener((v) -> onPasswordSwitchClicked(v));
        mSsidEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so a name made only of spaces counts as empty in refreshButtonState.
                wifiItem.ssid = s.toString().trim();
                refreshButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not trimmed: spaces are part of a password.
                wifiItem.password = s.toString();
                refreshButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mButton.setOnClickListener((v) -> onConnectClicked(v));
    }

    // Maps the selected security type to the plug's encryption and cipher codes.
    private void onEncryptionChanged(RadioGroup radioGroup, int checkedId) {
        // Example: choosing WPA2 sets cipher 4 and encryption 8, so isOpenNetwork is false and the
        // button also needs a password. Choosing open sets both to 0, and only a name is needed.
        switch (checkedId) {
            case R.id.wifi_encrypt_open:
                hidePasswordField();
                wifiItem.cipher = 0;
                wifiItem.encryption = 0;
                break;
            case R.id.wifi_encrypt_wep:
                showPasswordField();
                wifiItem.cipher = 1;
                wifiItem.encryption = 0;
                break;
            case R.id.wifi_encrypt_wpa:
                showPasswordField();
                wifiItem.cipher = 4;
                wifiItem.encryption = 4;
                break;
            case R.id.wifi_encrypt_wpa2:
                showPasswordField();
                wifiItem.cipher = 4;
                wifiItem.encryption = 8;
                break;
            // An unknown id leaves both codes as they were but still refreshes the button.
            default:
                break;
        }
        refreshButtonState();
    }

    public final void showPasswordField() {
        mHintTv.setVisibility(View.GONE);
        mPasswordRl.setVisibility(View.VISIBLE);
        // With a password still to enter, the name field's keyboard action becomes Next.
        // hidePasswordField sets it back to Done.
        mSsidEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    public final void hidePasswordField() {
        mHintTv.setVisibility(View.VISIBLE);
        mPasswordRl.setVisibility(View.GONE);
        mSsidEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void onPasswordSwitchClicked(View v) {
        togglePasswordVisibility();
    }

    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        mPasswordSwitch.setSelected(passwordVisible);
        if (passwordVisible) {
            // HideReturnsTransformationMethod shows the characters, and
            // PasswordTransformationMethod masks them.
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        mPasswordEt.setSelection(mPasswordEt.getText().length());
    }

    private void onConnectClicked(View v) {
        // Encodes the name's bytes in the platform default charset with Base64.DEFAULT, which
        // wraps long output and ends it with a newline. The encoded value overwrites
        // wifiItem.ssid.
        wifiItem.ssid = Base64.encodeToString(wifiItem.ssid.getBytes(), Base64.DEFAULT);
        if (isOpenNetwork()) {
            // An open network sends an empty password, even if text was typed before switching to
            // open.
            wifiItem.password = "";
        } else {
            wifiItem.password = Base64.encodeToString(wifiItem.password.getBytes(), Base64.DEFAULT);
        }
        Bundle b = new Bundle();
        b.putParcelable("wifi_item_selected", wifiItem);
        // The item travels under the key wifi_item_selected, and the next step must read it back
        // under that name.
        navigator.showStepWithArgs(10008, b);
    }

    /**
     * Enables the button only when the name is non-empty and, for a non-open network, the password
     * is also non-empty. For example, the name "home" with an empty password enables it only when
     * the network is open.
     */
    public final void refreshButtonState() {
        if (isOpenNetwork()) {
            if (TextUtils.isEmpty(wifiItem.ssid)) {
                mButton.setEnabled(false);
            } else {
                mButton.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(wifiItem.ssid) || TextUtils.isEmpty(wifiItem.password)) {
                mButton.setEnabled(false);
            } else {
                mButton.setEnabled(true);
            }
        }
    }

    /**
     * Open means both codes are 0. Of the four radio cases, only the open choice sets that.
     */
    public final boolean isOpenNetwork() {
        return wifiItem.cipher == 0 && wifiItem.encryption == 0;
    }
}
