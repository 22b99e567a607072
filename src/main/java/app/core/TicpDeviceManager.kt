package app.core

import android.content.Context
import com.torsazo.be.gondar.GondarProto

/**
 * Keeps what the bind service answered for a pair of earbuds: the name it holds, under
 * "<address>_NAME" in the earbuds preferences.
 */
class TicpDeviceManager(context: Context) {

    private val prefs = context.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)

    fun saveResponse(address: String, response: GondarProto.TicpodResp) =
        StashDeviceNameAction(prefs, "${address}_NAME").invoke(response)
}
