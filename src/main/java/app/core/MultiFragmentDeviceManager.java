package app.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * A device family with several cards per device; each card class has its own tag.
 */
public abstract class MultiFragmentDeviceManager implements DeviceManager {

    /**
     * The cards to show: each key holds the card's arguments (the BluetoothDevice under "params"
     * when the card is for one device), each value the card's fragment class.
     */
    public abstract Map<Bundle, Class<? extends Fragment>> getFragmentMap();

    /**
     * The tag a card of this class is added under; the device tab appends the device address.
     */
    public String getFragmentTag(Class<? extends Fragment> fragmentClass) {
        return getDeviceType() + ":" + fragmentClass.getSimpleName() + ":";
    }
}
