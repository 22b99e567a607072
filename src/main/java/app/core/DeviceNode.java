package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * One device row of a device page: it makes its view and fills it with the device's state.
 */
public interface DeviceNode {
    View createView(ViewGroup parent);

    void bindView(View view);
}
