/*
 * Singleton device manager for the plus earbuds: they count as added once a non-empty address is
 * saved under "mac", and only then does it supply the card fragment class.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.core.DeviceManager;
import app.core.PrefsHelper;

/**
 * The "plus" earbuds on the device tab: their card shows once a pair is saved (prefs "mac").
 */
public class TicpodPlusDeviceManager implements DeviceManager {

    private static final TicpodPlusDeviceManager INSTANCE = new TicpodPlusDeviceManager();

    public static TicpodPlusDeviceManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getDeviceType() {
        return "ticpods_plus";
    }

    @Override
    public boolean isAdded() {
        // An absent value reads as empty, so no saved pair means not added.
        return !TextUtils.isEmpty(PrefsHelper.getString(AppContext.getContext(), "mac", "mac", ""));
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        // Null while no pair is saved.
        return isAdded() ? TicPodsPlusDeviceCardFragment.class : null;
    }
}
