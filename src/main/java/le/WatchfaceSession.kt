package le

import android.content.res.Configuration
import com.torsazo.wear.msgproxy.MessageProxyClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * An open exchange with one watch about its watch faces.
 */
class WatchfaceSession(val nodeId: String) {

    /**
     * Opens the editor of a face on the watch (/tic_watchface_market/edit with the face's package
     * and the phone's language), sent from the given scope.
     */
    fun edit(scope: CoroutineScope, watchface: Watchface, config: Configuration) {
        val language = config.locales[0].toLanguageTag()
        scope.launch {
            MessageProxyClient.getInstance().sendMessage(
                nodeId, "/tic_watchface_market/edit",
                JSONObject().put("packageName", watchface.packageName).put("language", language)
                    .toString().toByteArray(),
            )
        }
    }
}
