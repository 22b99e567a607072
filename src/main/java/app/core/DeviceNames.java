package app.core;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Tells the second-generation earbud models apart by their Bluetooth name ("TicPods 2",
 * "TicPods 2 Pro", "TicPods 2 Pro+").
 */
public class DeviceNames {

    public static final String STANDARD = "TicPods 2";
    public static final String PRO = "TicPods 2 Pro";
    public static final String PRO_PLUS = "TicPods 2 Pro+";

    public static boolean isProPlus(String name) {
        return name != null && name.startsWith(PRO_PLUS);
    }

    public static boolean isPro(String name) {
        return name != null && name.startsWith(PRO) && !isProPlus(name);
    }

    /**
     * Any second-generation model.
     */
    public static boolean isSupported(String name) {
        return name != null && name.startsWith(STANDARD);
    }

    /**
     * The Pro line (Pro and Pro+).
     */
    public static boolean isSpecial(String name) {
        return isPro(name) || isProPlus(name);
    }

    /**
     * The earbuds in use are of the Pro line, whose earbuds can play a translation on both sides
     * (TWS playback).
     */
    public static boolean supportsTwsPlayback() {
        BluetoothDevice device = BluetoothManager.getInstance().getMBluetoothDevice();
        return device != null && isSpecial(device.getName());
    }

    /**
     * Unpairs the device through the hidden BluetoothDevice.removeBond().
     */
    public static boolean removeBond(BluetoothDevice device) throws Exception {
        Method method = BluetoothDevice.class.getMethod("removeBond");
        return (Boolean) method.invoke(device);
    }
}
