/*
 * Listens for Bluetooth headset audio-state broadcasts and only logs the new state. It keeps no
 * state, and its reset and setPendingAction methods do nothing.
 */
package app.core

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AudioStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED == action) {
            // The state extra falls back to STATE_AUDIO_DISCONNECTED when the intent does not
            // carry it.
            Logger.info("Csr2GenPairController",
                    "ACTION_AUDIO_STATE: ${intent!!.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED)}")
        }
    }

    fun reset() {
    }

    fun setPendingAction(id: String) {
    }
}
