/*
 * A single shared DeviceManager for the ANC earbuds that decides, on each call, whether they are
 * added by reading the stored "mac" value, and offers the card fragment only while that value is
 * present.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.core.DeviceManager;
import app.core.PrefsHelper;

/**
 * The ANC earbuds on the device tab: their card shows once a pair is saved (prefs "anc_mac").
 */
public class TicpodAncDeviceManager implements DeviceManager {

    private static final TicpodAncDeviceManager INSTANCE = new TicpodAncDeviceManager();

    public static TicpodAncDeviceManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getDeviceType() {
        return "ticpods_anc";
    }

    @Override
    public boolean isAdded() {
        // Nothing is cached: a missing value falls back to "" and counts as not added, so clearing
        // the pref hides the card at the next call.
        return !TextUtils.isEmpty(PrefsHelper.getString(AppContext.getContext(), "anc_mac", "mac", ""));
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return isAdded() ? TicPodsAncDeviceCardFragment.class : null;
    }
}
