package le

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData

/**
 * Keeps the watch faces of the connected watches, by watch id, and follows the host's lifecycle.
 * A manager that is not supported on the current watch keeps nothing.
 */
interface WatchfaceManager : DefaultLifecycleObserver {
    val watchfaceSession: WatchfaceSession?

    val isSupported: Boolean

    fun isDeviceConnected(nodeId: String): Boolean

    fun addWatchface(id: String, watchfaceWrapper: Watchface)

    fun updateWatchface(id: String, watchfaceWrapper: Watchface)

    fun removeWatchface(id: String, watchfaceWrapper: Watchface)

    fun onWatchfaceInstalled(peerId: String, watchfacePkg: String)

    fun observeWatchfaces(id: String, liveDataMerger: MediatorLiveData<List<Watchface>?>)

    fun observeWatchface(id: String, owner: LifecycleOwner)
}
