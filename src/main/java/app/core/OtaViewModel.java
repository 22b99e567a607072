package app.core;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.qualcomm.qti.gaiaclient.repository.connection.Device;

/**
 * Upgrade screens' view model. Earbuds: links the earbuds through the started GAIA client and
 * follows that link.
 */
public class OtaViewModel extends BaseViewModel {

    public OtaViewModel(Application application) {
        super(application);
    }

    public void observeConnectionData(LifecycleOwner owner, Observer<ConnectionData> observer) {
        GaiaClient client = GaiaClient.current;
        if (client != null) {
            client.connectionData.observe(owner, observer);
        }
    }

    public void connect(Context context, Device device) {
        GaiaClient client = GaiaClient.current;
        if (client != null) {
            client.connect(device.getBluetoothDevice());
        }
    }
}
