/*
 * Turns bond-state broadcasts into the two callbacks; register it with the filter from
 * getIntentFilter().
 */
package app.core

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears Bluetooth bonds: a device bonded, or unbonded.
 */
class BondReceiver(
    private val onBonded: (BluetoothDevice) -> Unit,
    private val onUnbonded: (BluetoothDevice) -> Unit
) : BroadcastReceiver() {

    /**
     * Only bond-state changes are matched, so onReceive sees no other action.
     */
    fun getIntentFilter() = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)

    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
        // BONDING and the ERROR default match neither branch, so no callback runs for them.
        when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
            BluetoothDevice.BOND_BONDED -> onBonded(device)
            BluetoothDevice.BOND_NONE -> onUnbonded(device)
        }
    }
}
