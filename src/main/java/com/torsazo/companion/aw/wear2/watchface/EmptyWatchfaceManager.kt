package com.torsazo.companion.aw.wear2.watchface

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import le.Watchface
import le.WatchfaceManager
import le.WatchfaceSession
import app.core.TicConnectUtils

class EmptyWatchfaceManager : WatchfaceManager {
    override val watchfaceSession: WatchfaceSession?
        get() = null

    override fun addWatchface(id: String, watchfaceWrapper: Watchface) {

    }

    /**
     * Unlike the other members, this does real work, so callers still get an accurate connection
     * state.
     */
    override fun isDeviceConnected(nodeId: String): Boolean {
        val isConnected = TicConnectUtils.isTicDeviceConnected(nodeId)
        Log.i("EmptyWatchfaceManager", "checkDeviceConnect TicConnectUtils.isTicDeviceConnected() = $isConnected")
        return isConnected
    }

    override fun onWatchfaceInstalled(peerId: String, watchfacePkg: String) {

    }

    override fun removeWatchface(id: String, watchfaceWrapper: Watchface) {

    }

    override fun updateWatchface(id: String, watchfaceWrapper: Watchface) {

    }

    override fun observeWatchfaces(
        id: String,
        liveDataMerger: MediatorLiveData<List<Watchface>?>
    ) {

    }

    override fun observeWatchface(id: String, owner: LifecycleOwner) {

    }

    /**
     * Always false, which tells callers that this manager offers no watchface features.
     */
    override val isSupported: Boolean
        get() = false

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {

    }
}
