package app.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * A family of Bluetooth accessories with one card per paired accessory.
 */
public abstract class BluetoothAccessoryManager implements DeviceManager {

    /**
     * The cards to show: each key holds the card's arguments (the BluetoothDevice under "params"
     * when the card is for one device), each value the card's fragment class.
     */
    public abstract Map<Bundle, Class<? extends Fragment>> getFragmentMap();
}
