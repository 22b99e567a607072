package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import com.torsazo.wear.msgproxy.MessageInfo
import com.torsazo.wear.msgproxy.MessageProxyClient
import com.torsazo.wear.msgproxy.MessageProxyListener
import com.torsazo.wear.msgproxy.NodeInfo

/**
 * The phone's side of the watch-face market on the watch. load() asks the watch for its lists
 * (paths "/tic_watchface_market/list_featured" and "/tic_watchface_market/list_download"); the
 * watch answers on the same path with a JSON array of faces, and sends each preview on
 * "/tic_watchface_market/get_image". Every market message goes to the callbacks on the main
 * thread; handleMessage turns the lists and previews into cards and images, and passes the other
 * answers to the detail page.
 */
object MarketManager : MessageProxyListener {
    private const val PREFIX = "/tic_watchface_market/"
    private val callbacks = ArrayList<Callback>()
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private var path = PREFIX + "list_featured"

    interface Callback {
        fun onMessage(messageInfo: MessageInfo)

        fun onWatchFacesLoaded(watchFaceList: List<WatchFaceBean>)

        fun onImageLoaded(watchType: String, image: WatchFaceImage)

        fun appendCards(watchfaceCardBeanList: ArrayList<WatchFaceCard>)
    }

    @JvmStatic
    fun addCallback(callback: Callback) {
        MessageProxyClient.getInstance().addListener(this)
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    @JvmStatic
    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            MessageProxyClient.getInstance().removeListener(this)
        }
    }

    @JvmStatic
    fun setPath(path: String) {
        this.path = path
    }

    /** Asks the connected watch for the current list and the downloaded faces. */
    @JvmStatic
    fun load(context: Context) {
        MessageProxyClient.getInstance().sendMessage(path, ByteArray(0))
        MessageProxyClient.getInstance().sendMessage(PREFIX + "list_download", ByteArray(0))
    }

    override fun onMessageReceived(msgInfo: MessageInfo) {
        if (msgInfo.path?.startsWith(PREFIX) == true) {
            main.post {
                for (callback in ArrayList(callbacks)) {
                    callback.onMessage(msgInfo)
                }
            }
        }
    }

    override fun onConnectedNodesChanged(connectedNodes: List<NodeInfo>) {
    }

    /**
     * Called by the page with the tag it is shown under. Lists become a card for every callback
     * (Featured first, Download second); a malformed answer is dropped.
     */
    @JvmStatic
    fun handleMessage(context: Context, tag: String, messageInfo: MessageInfo) {
        val text = String(messageInfo.payload)
        try {
            when (messageInfo.path) {
                PREFIX + "list_featured", PREFIX + "list_download" -> {
                    val featured = messageInfo.path == PREFIX + "list_featured"
                    val faces: List<WatchFaceBean> =
                        gson.fromJson(text, object : TypeToken<List<WatchFaceBean>>() {}.type) ?: return
                    val name = context.getString(if (featured) R.string.featured else R.string.download)
                    val card = WatchFaceCard(name, if (featured) 0 else 1, faces)
                    for (callback in ArrayList(callbacks)) {
                        callback.onWatchFacesLoaded(faces)
                        callback.appendCards(arrayListOf(card))
                    }
                }
                PREFIX + "get_image" -> {
                    val image = gson.fromJson(text, WatchFaceImage::class.java) ?: return
                    for (callback in ArrayList(callbacks)) {
                        callback.onImageLoaded(image.watchType ?: "", image)
                    }
                    FragmentRegistry.instance.get("detail_fragment")?.onMessageReceived(messageInfo)
                }
                else -> FragmentRegistry.instance.get("detail_fragment")?.onMessageReceived(messageInfo)
            }
        } catch (e: JsonSyntaxException) {
            Logger.w("MarketManager", "bad answer on ${messageInfo.path} for $tag")
        }
    }
}
