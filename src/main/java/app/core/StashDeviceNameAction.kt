/*
 * Saves the name of the first ticpod in a response to SharedPreferences under the given key. It
 * does nothing when the list is absent or empty.
 */
package app.core

import android.content.SharedPreferences
import com.torsazo.be.gondar.GondarProto

/**
 * Stash the name of the first ticpod in the response.
 */
class StashDeviceNameAction(private val preferences: SharedPreferences, private val key: String) : (GondarProto.TicpodResp) -> Unit {
    override fun invoke(t: GondarProto.TicpodResp) {
        val ticpods = t.ticpodData?.ticpodInfosList
        if (ticpods.isNullOrEmpty()) return
        val ticpod = ticpods[0]
        val name = ticpod.deviceName
        Logger.info("Csr2GenPairController", "stash ticpod name ${ticpod.deviceName}")
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences.edit().putString(key, name).apply()
    }
}
