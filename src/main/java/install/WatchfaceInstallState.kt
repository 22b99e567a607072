package install

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/**
 * The store faces on each watch, by watch (node) id and package name: installed (the watch lists
 * it), installing (asked for and not listed yet) or applied (the face the watch shows). Each change
 * is posted, with the watch's id, to one LiveData that the lists observe to redraw their buttons.
 */
object WatchfaceInstallState {
    private val installed = ConcurrentHashMap<String, Set<String>>()
    private val installing = ConcurrentHashMap<String, MutableSet<String>>()
    private val applied = ConcurrentHashMap<String, String>()
    private val changes = MutableLiveData<String>()

    @JvmStatic
    fun installStateLiveData(): LiveData<String> = changes

    @JvmStatic
    fun isInstalled(peerId: String, packageName: String?): Boolean =
        packageName != null && installed[peerId]?.contains(packageName) == true

    @JvmStatic
    fun isInstalling(peerId: String, packageName: String?): Boolean =
        packageName != null && installing[peerId]?.contains(packageName) == true

    @JvmStatic
    fun isApplied(peerId: String, packageName: String?): Boolean =
        packageName != null && applied[peerId] == packageName

    /** A watch asked for a face: it is installing until the watch lists it. */
    @JvmStatic
    fun onInstallRequested(peerId: String, packageName: String) {
        installing.getOrPut(peerId) { ConcurrentHashMap.newKeySet() }.add(packageName)
        changes.postValue(peerId)
    }

    /** A watch listed its faces and the one it shows (null for none). */
    @JvmStatic
    fun onWatchfacesListed(peerId: String, packageNames: Collection<String>, appliedPackage: String?) {
        installed[peerId] = packageNames.toSet()
        installing[peerId]?.removeAll(packageNames.toSet())
        if (appliedPackage != null) applied[peerId] = appliedPackage else applied.remove(peerId)
        changes.postValue(peerId)
    }
}
