package client

import android.content.Context
import com.torsazo.android.common.utils.ContextUtils
import java.util.UUID

/**
 * This install's client id for the watch-face store: made once and kept in prefs "client_info".
 */
object ClientInfo {
    @JvmStatic
    fun getClientId(): String {
        val prefs = ContextUtils.getAppContext().getSharedPreferences("client_info", Context.MODE_PRIVATE)
        return prefs.getString("client_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("client_id", it).apply()
        }
    }
}
