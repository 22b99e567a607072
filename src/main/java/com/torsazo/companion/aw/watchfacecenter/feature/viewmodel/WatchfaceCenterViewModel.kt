/*
 * Backs the watch-face store screens: it loads tabs, ads, face lists and search results from the
 * store API, and keeps the faces of one watch in LiveData for the views. attach must run first,
 * because it resolves currentId, assigns the lateinit networkApi and watchfaceManager, starts
 * observing the watch's faces and registers for watch messages; onCleared drops the subscriptions
 * and the listener. Every call to the watch is keyed by currentId. Store calls carry the client
 * id, the region flag and a language fixed at construction. The load methods subscribe here and
 * publish into LiveData, while the fetch and search methods return Observables that the caller
 * subscribes to and owns.
 */
package com.torsazo.companion.aw.watchfacecenter.feature.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.appcompat.app.AppCompatActivity
import android.content.res.Configuration
import app.core.ApiProvider
import client.ClientInfo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.torsazo.android.common.utils.ContextUtils
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem
import com.torsazo.companion.base.settings.RegionSettings
import com.torsazo.companion.aw.wear2.watchface.MarketWatchfaceManager
import com.torsazo.wear.msgproxy.MessageInfo
import com.torsazo.wear.msgproxy.MessageProxyClient
import com.torsazo.wear.msgproxy.MessageProxyListener
import com.torsazo.wear.msgproxy.NodeInfo
import model.AdsEntity
import model.AdsImage
import model.SearchResponse
import model.WatchfaceInfoResponse
import model.WatchfaceListResponse
import model.WatchfaceTabResponse
import model.WatchfaceTabResponse.WatchfaceTabItem
import navigation.WatchfaceNavigator
import app.core.WatchFaceApi
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import search.SearchHistory
import le.Watchface
import le.WatchfaceManager
import le.WatchfaceSession
import java.util.ArrayList

class WatchfaceCenterViewModel(application: Application) : AndroidViewModel(application), MessageProxyListener {
    lateinit var watchfaceManager: WatchfaceManager
    lateinit var networkApi: WatchFaceApi
    var selectedItem: WatchfaceListItem? = null
    var selectedTabId: String? = null
    var adsEntity: AdsEntity? = null
    /**
     * Holds the node id of the watch being served and is the key for every watchfaceManager call.
     * attach looks up a node only while this is empty, so an id set before attach is kept.
     */
    var currentId: String = ""
    /**
     * onMessageReceived overwrites this with each message from the watch, so only the latest is
     * held.
     */
    val messages = MutableLiveData<MessageInfo>()
    /**
     * Only refreshWatchfaces writes to this, by handing it to the manager for currentId;
     * watchfaces exposes it read-only.
     */
    private val mutableWatchfaces = MediatorLiveData<List<Watchface>?>()
    val watchfaces: LiveData<List<Watchface>?>
        get() = mutableWatchfaces

    private val mutableFocusedWatchface = MediatorLiveData<Watchface>()
    private val focusedWatchface: LiveData<Watchface>
        get() = mutableFocusedWatchface

    /**
     * Holds only the subscriptions made by the load methods, so onCleared can stop them and no
     * response arrives after the ViewModel is gone.
     */
    private val disposables = CompositeSubscription()

    private val clientId: String = ClientInfo.getClientId()
    private val packageName: String = application.packageName

    /**
     * Opened on first access, not at construction; watchfaceManager must be assigned before then,
     * or the lateinit read throws. Null while the watch is not connected.
     */
    val session: WatchfaceSession? by lazy {
        watchfaceManager.watchfaceSession
    }

    /**
     * Read once at construction, like language below, so a later change of region or locale does
     * not reach requests made by this instance.
     */
    private val isOversea: Boolean = RegionSettings.isOversea()
    private val language: String = resolveLanguage(application)

    private fun resolveLanguage(context: Context): String {
        return try {
            val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)!!
            // A Chinese locale in mainland China gives "zh"; outside it gives "zh-TW" (zh_HK gives
            // zh-TW); every other locale gives "en".
            if (locale.language.lowercase() == "zh") {
                if (locale.country.uppercase() == "CN") "zh" else "zh-TW"
            } else "en"
        } catch (e: Exception) {
            "zh"
        }
    }

    private val mutableTabs = MutableLiveData<List<WatchfaceTabItem>>()
    val tabs: LiveData<List<WatchfaceTabItem>>
        get() = mutableTabs

    private val mutableBannerAds = MutableLiveData<List<AdsImage>>()
    val bannerAds: LiveData<List<AdsImage>>
        get() = mutableBannerAds

    private val mutableFeaturedAds = MutableLiveData<List<AdsImage>>()
    val featuredAds: LiveData<List<AdsImage>>
        get() = mutableFeaturedAds

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        MessageProxyClient.getInstance().removeListener(this)
    }

    /**
     * Changes in connected nodes are ignored; currentId stays as attach resolved it.
     */
    override fun onConnectedNodesChanged(nodes: List<NodeInfo>) {
    }

    override fun onMessageReceived(message: MessageInfo) {
        messages.value = message
    }

    /**
     * Differs from loadFeaturedAds only in the first obtainAds argument and the LiveData it fills.
     * On error it posts null, so observers see the banners cleared rather than a stale list.
     */
    fun loadBannerAds() {
        val disposable = networkApi.obtainAds(5, clientId, packageName, "", language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1 { response ->
                mutableBannerAds.postValue(response?.data)
            }, Action1 { ex ->
                LogUtil.e("WatchfaceCenterViewModel", ex.message)
                mutableBannerAds.postValue(null)
            })
        disposables.add(disposable)
    }

    fun loadFeaturedAds() {
        val disposable = networkApi.obtainAds(4, clientId, packageName, "", language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1 { response ->
                mutableFeaturedAds.postValue(response?.data)
            }, Action1 { ex ->
                LogUtil.e("WatchfaceCenterViewModel", ex.message)
                mutableFeaturedAds.postValue(null)
            })
        disposables.add(disposable)
    }

    fun openWatchface(watchfaceItem: WatchfaceListItem) {
        // In the W3 oversea region the face is opened as an app in the store. The market: link is
        // tried first, and if startActivity throws, for example when no app can handle it, the web
        // store link is used. Elsewhere WatchfaceNavigator decides, given the live connection
        // state.
        if (RegionSettings.isW3Oversea(ContextUtils.getAppContext())) {
            val context = getApplication<Application>()
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${watchfaceItem.apkPkgName}")
                ).apply {
                    // NEW_TASK is required because the start comes from the Application context,
                    // not from an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${watchfaceItem.apkPkgName}")
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        } else {
            WatchfaceNavigator.open(isConnected(), currentId, watchfaceItem)
        }
    }

    fun installOnPeer(peerId: String, watchfaceItem: WatchfaceListItem, europeDirectPlat: Boolean) {
        // A face without a package name is dropped silently. Only in the W3 oversea region with
        // europeDirectPlat is the manager told that the face is installed on peerId; every other
        // case falls back to openWatchface.
        val pkg = watchfaceItem.apkPkgName ?: return
        if (RegionSettings.isW3Oversea(ContextUtils.getAppContext()) && europeDirectPlat) {
            watchfaceManager.onWatchfaceInstalled(peerId, pkg)
        } else {
            openWatchface(watchfaceItem)
        }
    }

    fun pushToPeer(watchface: Watchface) {
        // Targets currentId, so the peerId passed to onWatchfaceAction reaches only the install
        // path.
        watchfaceManager.updateWatchface(currentId, watchface)
    }

    fun observeWatchfaces(owner: LifecycleOwner) {
        watchfaceManager.observeWatchface(currentId, owner)
    }

    fun refreshWatchfaces() {
        watchfaceManager.observeWatchfaces(currentId, mutableWatchfaces)
    }

    fun isReady(): Boolean {
        return watchfaceManager.isSupported
    }

    fun saveSearchKeyword(keyword: String) {
        // Keeps the five most recent keywords, newest first. With [a,b,c,d,e], saving c removes it
        // and gives [c,a,b,d,e]; saving f gives [f,a,b,c,d,e], and the last entry is then dropped
        // to leave [f,a,b,c,d].
        val history = loadSearchHistory()
        val keywordList = history?.keywords ?: ArrayList()
        var index = -1
        // The scan keeps the last match, so if the stored list holds duplicates only that one is
        // removed.
        for ((i, value) in keywordList.withIndex()) {
            if (value == keyword) {
                index = i
            }
        }
        if (index != -1) {
            keywordList.removeAt(index)
        }
        keywordList.add(0, keyword)
        // Only one entry is dropped per save.
        if (keywordList.size > 5) {
            keywordList.removeAt(keywordList.lastIndex)
        }
        // Uses the same file and key that loadSearchHistory reads; apply writes in the background.
        val sp = getApplication<Application>().getSharedPreferences("SP_SEARCH_HISTORY", Context.MODE_PRIVATE)
        val newHistory = SearchHistory().apply { keywords = keywordList }
        val json = Gson().toJson(newHistory)
        sp.edit().putString("KEY_SEARCH_HISTORY", json).apply()
    }

    fun isConnected(): Boolean {
        return watchfaceManager.isDeviceConnected(currentId)
    }

    fun collectWatchface(watchface: Watchface) {
        watchfaceManager.addWatchface(currentId, watchface)
    }

    fun uncollectWatchface(watchface: Watchface) {
        watchfaceManager.removeWatchface(currentId, watchface)
    }

    /**
     * Returned without observeOn, unlike fetchWatchfaceList and searchWatchfaces, so the
     * subscriber chooses the thread it receives results on.
     */
    fun fetchTabInfo(tabId: String): Observable<WatchfaceInfoResponse> {
        return networkApi.obtainTabInfo(isOversea, clientId, tabId)
    }

    fun fetchWatchfaceList(sortType: Int, page: Int, pageSize: Int): Observable<WatchfaceListResponse> {
        return networkApi.obtainWatchfaceList(isOversea, clientId, sortType, page, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadTabs() {
        // Tabs are published only for a non-null response with code 0. selectedTabId moves to the
        // first tab only when the list is non-empty, so an empty list keeps the previous
        // selection. Errors are only logged, and tabs keep their old value.
        val disposable = networkApi.obtainTabs(isOversea, clientId, language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: WatchfaceTabResponse? ->
                    if (response != null && response.code == 0) {
                        mutableTabs.postValue(response.data)
                        if ((response.data?.size ?: 0) > 0) {
                            selectedTabId = response.data?.get(0)?.id
                        }
                    }
                },
                Action1 { ex ->
                    LogUtil.e("WatchfaceCenterViewModel", ex.message)
                }
            )
        disposables.add(disposable)
    }

    fun fetchTabWatchfaces(tabId: String, page: Int, pageSize: Int = 10): Observable<WatchfaceListResponse> {
        return networkApi.obtainTabWatchfaces(isOversea, clientId, tabId, page, pageSize, language)
    }

    fun loadSearchHistory(): SearchHistory? {
        val sp = getApplication<Application>().getSharedPreferences("SP_SEARCH_HISTORY", Context.MODE_PRIVATE)
        return try {
            // Malformed JSON yields null instead of throwing; saveSearchKeyword then starts from
            // an empty list.
            Gson().fromJson(sp.getString("KEY_SEARCH_HISTORY", "") ?: "", SearchHistory::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    fun searchWatchfaces(keyword: String, page: Int): Observable<SearchResponse> {
        return networkApi.obtainSearchResult(isOversea, clientId, keyword, page, 10)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Joins the centre to its activity: the store API, the faces of the watch (the one named by
     * the intent, else the first connected one) followed while the activity lives, and the watch's
     * messages.
     */
    fun attach(activity: AppCompatActivity) {
        // If the node lookup fails or no node is connected, currentId stays empty and the manager
        // is built for that empty id.
        if (currentId.isEmpty()) {
            currentId = try {
                MessageProxyClient.getInstance().connectedNodes.firstOrNull()?.nodeId ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        // Both lateinit fields must be set before observeWatchfaces reads the manager. The
        // listener is added last and removed in onCleared.
        networkApi = ApiProvider.api
        watchfaceManager = MarketWatchfaceManager(currentId)
        observeWatchfaces(activity)
        MessageProxyClient.getInstance().addListener(this)
    }

    fun setCurrentWatchfaceDetail(watchfaceItem: WatchfaceListItem) {
        // The chosen item is kept here, for getCurrentDetail to return, until it is replaced;
        // nothing in this class clears it.
        selectedItem = watchfaceItem
    }

    fun getCurrentDetail(): WatchfaceListItem? = selectedItem

    /**
     * The button of a store face: an installed face is set on the watch, any other is installed.
     */
    fun onWatchfaceAction(peerId: String, watchfaceItem: WatchfaceListItem, isInstalled: Boolean) {
        val pkg = watchfaceItem.apkPkgName ?: return
        if (isInstalled) {
            pushToPeer(Watchface(pkg, watchfaceItem.nameValue))
        } else {
            installOnPeer(peerId, watchfaceItem, true)
        }
    }

    fun currentConfig(): Configuration = getApplication<Application>().resources.configuration

    /**
     * Like fetchTabInfo, this returns the API's Observable unchanged, so the caller both picks the
     * thread and owns the subscription.
     */
    fun fetchWatchfaces(tag: String, page: Int, pageSize: Int = 10): Observable<WatchfaceListResponse> {
        return networkApi.obtainTagWatchfaces(isOversea, clientId, tag, page, pageSize, language)
    }

    fun getCategoryWatchfaces(categoryId: Int, page: Int, pageSize: Int): Observable<WatchfaceListResponse> {
        return networkApi.obtainCategoryWatchfaces(isOversea, clientId, categoryId, page, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object

}
