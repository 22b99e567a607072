package com.torsazo.companion.aw.wear2.watchface

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.core.TicConnectUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.wear.msgproxy.MessageInfo
import com.torsazo.wear.msgproxy.MessageProxyClient
import com.torsazo.wear.msgproxy.MessageProxyListener
import com.torsazo.wear.msgproxy.NodeInfo
import install.WatchfaceInstallState
import le.Watchface
import le.WatchfaceManager
import le.WatchfaceSession
import java.util.concurrent.ConcurrentHashMap

/**
 * The faces of watches that speak the watch-face market messages over the message proxy.
 * list_download asks a watch for its faces; it answers on the same path with a JSON array of
 * {packageName, name, active, editable, favorite}. set applies a face (answered by set_confirm),
 * download_watchface fetches a store face by package name (answered on the same path),
 * add_favorite / remove_favorite change the favourites. After each answer the list is asked for
 * again; every list is kept per watch and sets the store's install state. The session is the one
 * with the watch this manager was made for. It listens while its host lives.
 */
class MarketWatchfaceManager(private val nodeId: String) : WatchfaceManager, MessageProxyListener {
    private val gson = Gson()
    private val lists = ConcurrentHashMap<String, MutableLiveData<List<Watchface>?>>()
    private var observedId: String? = null

    override val watchfaceSession: WatchfaceSession?
        get() = if (isDeviceConnected(nodeId)) WatchfaceSession(nodeId) else null

    override val isSupported: Boolean
        get() = true

    override fun isDeviceConnected(nodeId: String): Boolean = TicConnectUtils.isTicDeviceConnected(nodeId)

    override fun addWatchface(id: String, watchfaceWrapper: Watchface) {
        send(id, "add_favorite", watchfaceWrapper.packageName.toByteArray())
    }

    override fun updateWatchface(id: String, watchfaceWrapper: Watchface) {
        send(id, "set", gson.toJson(watchfaceWrapper).toByteArray())
    }

    override fun removeWatchface(id: String, watchfaceWrapper: Watchface) {
        send(id, "remove_favorite", watchfaceWrapper.packageName.toByteArray())
    }

    /** A face was installed for this watch (bought or chosen on the phone): the watch fetches it. */
    override fun onWatchfaceInstalled(peerId: String, watchfacePkg: String) {
        WatchfaceInstallState.onInstallRequested(peerId, watchfacePkg)
        send(peerId, "download_watchface", watchfacePkg.toByteArray())
    }

    override fun observeWatchfaces(id: String, liveDataMerger: MediatorLiveData<List<Watchface>?>) {
        val source = listFor(id)
        liveDataMerger.removeSource(source)
        liveDataMerger.addSource(source) { liveDataMerger.value = it }
        send(id, "list_download", ByteArray(0))
    }

    override fun observeWatchface(id: String, owner: LifecycleOwner) {
        observedId = id
        owner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        MessageProxyClient.getInstance().addListener(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        observedId?.let { send(it, "list_download", ByteArray(0)) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        MessageProxyClient.getInstance().removeListener(this)
    }

    override fun onMessageReceived(msgInfo: MessageInfo) {
        when (msgInfo.path) {
            PREFIX + "list_download" -> try {
                val faces: List<Watchface> =
                    gson.fromJson(String(msgInfo.payload), object : TypeToken<List<Watchface>>() {}.type) ?: return
                WatchfaceInstallState.onWatchfacesListed(
                    msgInfo.nodeId, faces.map { it.packageName }, faces.firstOrNull { it.isActive() }?.packageName,
                )
                listFor(msgInfo.nodeId).postValue(faces)
            } catch (e: JsonSyntaxException) {
                LogUtil.e(TAG, "bad face list from ${msgInfo.nodeId}")
            }
            PREFIX + "set_confirm", PREFIX + "download_watchface",
            PREFIX + "add_favorite", PREFIX + "remove_favorite" -> send(msgInfo.nodeId, "list_download", ByteArray(0))
        }
    }

    override fun onConnectedNodesChanged(connectedNodes: List<NodeInfo>) {
    }

    private fun listFor(id: String): MutableLiveData<List<Watchface>?> = lists.getOrPut(id) { MutableLiveData() }

    private fun send(id: String, path: String, data: ByteArray) {
        MessageProxyClient.getInstance().sendMessage(id, PREFIX + path, data)
    }

    private companion object {
        const val TAG = "MarketWatchfaceManager"
        const val PREFIX = "/tic_watchface_market/"
    }
}
