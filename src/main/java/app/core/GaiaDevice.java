/*
 * Runs as a locally bound service that holds at most one BluetoothGatt at a time. connect closes
 * any earlier link and opens a new one. The GATT callback then discovers services and enables
 * notifications on the GAIA response characteristic by writing its client configuration
 * descriptor. Only after that does it mark the link ready and call onReady. linkListener hears
 * connection changes and readiness, while packetListener hears response packets and MTU changes.
 * The ready, linking and upgrading flags are cleared together whenever the link is dropped or
 * lost, and callbacks from a closed handle are ignored.
 */
package app.core;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * The GATT link to a pair of second-generation earbuds, as a bound service: it connects, finds
 * the earbuds' GAIA service, turns on notifications of its response characteristic, then writes
 * GAIA packets to the command characteristic (or, for data with RWCP on, to the data
 * characteristic) and hands every received packet to its link listener. Subclasses hear each
 * GATT callback through the on... methods.
 */
public abstract class GaiaDevice extends Service {

    public static final UUID GAIA_SERVICE = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5");
    public static final UUID GAIA_COMMAND = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5");
    public static final UUID GAIA_RESPONSE = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5");
    public static final UUID GAIA_DATA = UUID.fromString("00001103-d102-11e1-9b23-00025b00a5a5");
    /**
     * The standard Client Characteristic Configuration descriptor, written to turn notifications
     * on at the earbuds.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * What the link tells its owner: connection changes (with the GATT status), readiness (GAIA
     * notifications on), received GAIA packets and the negotiated MTU.
     */
    public interface LinkListener {
        void onConnectionChanged(boolean connected, int status);

        void onReady();

        void onPacket(byte[] packet);

        void onMtuChanged(int mtu);
    }

    /**
     * In-process binding: the binder hands the service object itself to the client.
     */
    public class LocalBinder extends Binder {
        public GaiaDevice getService() {
            return GaiaDevice.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * Set only when response notifications are on, and cleared whenever the link is dropped or
     * lost. isConnected requires it.
     */
    private volatile boolean ready;
    /**
     * True from connect until the link is ready or lost. It stops a second connect to the same
     * earbuds from restarting a link in progress.
     */
    private volatile boolean linking;
    private volatile boolean upgrading;
    public volatile LinkListener linkListener;
    /**
     * Separate from linkListener: response packets and MTU changes go here, while connection
     * events go to linkListener.
     */
    public volatile LinkListener packetListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    /**
     * Linked, with GAIA notifications on.
     */
    public boolean isConnected() {
        return gatt != null && ready;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public void connect(BluetoothDevice device) {
        // A link to these earbuds that is still being made is not started again.
        if (linking && device.equals(this.device)) {
            return;
        }
        // Any earlier link is closed first, so only one BluetoothGatt exists at a time.
        disconnect();
        this.device = device;
        linking = true;
        // autoConnect false asks for a direct connection now rather than waiting for the earbuds
        // in the background.
        gatt = device.connectGatt(this, false, callback);
    }

    public void disconnect() {
        linking = false;
        ready = false;
        upgrading = false;
        // disconnect then close releases the GATT client. Setting gatt to null makes callbacks
        // from the old handle fail the g != gatt check. The link listener is not told of this
        // local disconnect.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Drops the link and links the same earbuds again.
     */
    public void reset() {
        // While a link to the same earbuds is still being made, connect returns early, so reset
        // does not restart it.
        if (device != null) {
            connect(device);
        }
    }

    public boolean requestMtu(int mtu) {
        return gatt != null && gatt.requestMtu(mtu);
    }

    /**
     * The earbuds offer the GAIA data characteristic, which RWCP transfers use.
     */
    public boolean hasDataEndpoint() {
        return characteristic(GAIA_DATA) != null;
    }

    /**
     * Writes one GAIA packet; data packets go to the data characteristic when asked.
     */
    public boolean sendPacket(byte[] packet, boolean onDataEndpoint) {
        BluetoothGattCharacteristic characteristic = characteristic(onDataEndpoint ? GAIA_DATA : GAIA_COMMAND);
        // False until services are discovered on a live link, or when the earbuds lack this
        // characteristic. Otherwise the method returns the result of the platform write request.
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(packet);
        return gatt.writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Looks the service up on every call, so it follows whatever the current gatt has
        // discovered.
        BluetoothGattService service = gatt == null ? null : gatt.getService(GAIA_SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /**
     * Hooks for subclasses, called from the GATT callback with the same arguments; empty by
     * default.
     */
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDestroy() {
        // The GATT link is closed before the service goes away.
        disconnect();
        super.onDestroy();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // News of a link this service has already let go of.
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The listener is told connected right away, before discovery; readiness comes
                // later through onReady.
                g.discoverServices();
            } else {
                // Any other state ends the link. The flags are cleared but gatt is kept, so
                // isConnected stays false until connect or disconnect replaces it.
                linking = false;
                ready = false;
                upgrading = false;
            }
            LinkListener listener = linkListener;
            if (listener != null) {
                listener.onConnectionChanged(newState == BluetoothProfile.STATE_CONNECTED, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // characteristic() also returns null when the GAIA service itself is missing, so both
            // cases fail the link.
            BluetoothGattCharacteristic response = characteristic(GAIA_RESPONSE);
            if (response == null) {
                Logger.w("GaiaDevice", "no GAIA service on " + getAddress());
                // Reports the discovery status, which can be success when discovery worked but the
                // GAIA service is absent.
                onLinkFailed(status);
                return;
            }
            // Turns notifications on locally; the descriptor write below turns them on at the
            // earbuds.
            g.setCharacteristicNotification(response, true);
            BluetoothGattDescriptor config = response.getDescriptor(CLIENT_CONFIG);
            if (config == null) {
                // Without the descriptor there is nothing to write, so the link counts as ready at
                // once.
                onNotificationsOn();
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The subclass hook runs first for every descriptor. Only the response
            // characteristic's descriptor decides readiness or failure.
            GaiaDevice.this.onDescriptorWrite(g, descriptor, status);
            if (GAIA_RESPONSE.equals(descriptor.getCharacteristic().getUuid())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onNotificationsOn();
                } else {
                    onLinkFailed(status);
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            GaiaDevice.this.onDescriptorRead(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            GaiaDevice.this.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            GaiaDevice.this.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is taken before the subclass hook runs. A clone goes to the listener so it
            // does not share the characteristic's array.
            byte[] value = characteristic.getValue();
            GaiaDevice.this.onCharacteristicChanged(g, characteristic);
            LinkListener listener = packetListener;
            if (GAIA_RESPONSE.equals(characteristic.getUuid()) && listener != null && value != null) {
                listener.onPacket(value.clone());
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            LinkListener listener = packetListener;
            // Failed MTU changes are not reported.
            if (status == BluetoothGatt.GATT_SUCCESS && listener != null) {
                listener.onMtuChanged(mtu);
            }
        }
    };

    private void onLinkFailed(int status) {
        // Closes the link before reporting it as disconnected with the failing status.
        disconnect();
        LinkListener listener = linkListener;
        if (listener != null) {
            listener.onConnectionChanged(false, status);
        }
    }

    private void onNotificationsOn() {
        // ready is set before onReady, so isConnected is already true when the listener runs.
        ready = true;
        linking = false;
        LinkListener listener = linkListener;
        if (listener != null) {
            listener.onReady();
        }
    }
}
