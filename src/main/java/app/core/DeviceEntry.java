package app.core;

import android.os.Bundle;

/**
 * One bound device as a device manager lists it: the arguments of its page.
 */
public class DeviceEntry {
    public Bundle arguments;

    public Bundle getArguments() {
        return arguments;
    }

    public Bundle getBundle() {
        return arguments;
    }
}
