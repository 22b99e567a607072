package navigation

import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem
import com.torsazo.wear.msgproxy.MessageProxyClient
import install.WatchfaceInstallState
import util.ToastUtils

/**
 * Gets a store face onto the watch: the connected watch is asked to download it
 * (/tic_watchface_market/download_watchface with the package name; the watch answers on the same
 * path) and the face counts as installing until the watch lists it.
 */
object WatchfaceNavigator {
    @JvmStatic
    fun open(connected: Boolean, nodeId: String, item: WatchfaceListItem) {
        val packageName = item.apkPkgName ?: return
        if (!connected) {
            ToastUtils.show("Please connect to watch first")
            return
        }
        WatchfaceInstallState.onInstallRequested(nodeId, packageName)
        MessageProxyClient.getInstance()
            .sendMessage(nodeId, "/tic_watchface_market/download_watchface", packageName.toByteArray())
    }
}
