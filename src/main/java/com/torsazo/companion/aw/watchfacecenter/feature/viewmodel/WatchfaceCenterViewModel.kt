package com.torsazo.companion.aw.watchfacecenter.feature.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.b0_2
import androidx.lifecycle.t_2
import androidx.lifecycle.z_2
import client.ClientInfo
import com.google.gson.JsonSyntaxException
import com.torsazo.android.common.utils.ContextUtils
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem
import com.torsazo.companion.base.settings.RegionSettings
import com.torsazo.wear.msgproxy.MessageInfo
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
import network.NetworkApi
import rx.c_2
import search.SearchHistory
import watchface.Watchface
import watchface.WatchfaceManager
import watchface.WatchfaceSession
import java.util.ArrayList

class WatchfaceCenterViewModel(application: Application) : AndroidViewModel(application), MessageProxyListener {
    lateinit var watchfaceManager: WatchfaceManager
    lateinit var networkApi: NetworkApi
    var selectedItem: WatchfaceListItem? = null
    var selectedTabId: String? = null
    var adsEntity: AdsEntity? = null
    var currentId: String = ""
    val messages = b0_2<MessageInfo>()
    private val mutableWatchfaces = z_2<List<Watchface>>()
    val watchfaces: LiveData<List<Watchface>>
        get() = mutableWatchfaces

    private val mutableFocusedWatchface = z_2<Watchface>()
    private val focusedWatchface: LiveData<Watchface>
        get() = mutableFocusedWatchface

    private val disposables = gv.b_2()

    private val clientId: String = ClientInfo.getClientId()
    private val packageName: String = application.packageName

    /**
     * Opened on first access, not at construction; watchfaceManager must be assigned before then,
     * or the lateinit read throws.
     */
    val session: WatchfaceSession by lazy {
        watchfaceManager.openSession()
    }

    /**
     * Region and language are read once when the ViewModel is built, so later changes are not seen
     * for its lifetime.
     */
    private val isOversea: Boolean = RegionSettings.isOversea()
    private val language: String = resolveLanguage(application)

    private fun resolveLanguage(context: Context): String {
        // Any exception, including a null first locale hitting the non-null assertion, falls back
        // to "zh".
        return try {
            val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)!!
            // A Chinese locale outside mainland China gives "zh-TW" (zh_HK gives zh-TW); every
            // other locale gives "en".
            if (locale.language.lowercase() == "zh" && locale.country.uppercase() != "CN") "zh-TW" else "en"
        } catch (e: Exception) {
            "zh"
        }
    }

    private val mutableTabs = b0_2<List<WatchfaceTabItem>>()
    val tabs: LiveData<List<WatchfaceTabItem>>
        get() = mutableTabs

    private val mutableBannerAds = b0_2<List<AdsImage>>()
    val bannerAds: LiveData<List<AdsImage>>
        get() = mutableBannerAds

    private val mutableFeaturedAds = b0_2<List<AdsImage>>()
    val featuredAds: LiveData<List<AdsImage>>
        get() = mutableFeaturedAds

    override fun onCleared() {
        super.onCleared()
        disposables.b()
    }

    override fun onConnectedNodesChanged(nodes: List<NodeInfo>) {
    }

    override fun onMessageReceived(message: MessageInfo) {
        messages.m(message)
    }

    fun loadBannerAds() {
        val disposable = networkApi.obtainAds(5, clientId, packageName, "", language)
            .c0(ev.a_2.c())
            .b0(vu.b_2 { response ->
                mutableBannerAds.m(response?.data)
            }, vu.b_2 { ex ->
                LogUtil.e("WatchfaceCenterViewModel", ex.message)
                // A failure hands on null just as a response without data does, so banner
                // consumers must handle null.
                mutableBannerAds.m(null)
            })
        disposables.a(disposable)
    }

    fun loadFeaturedAds() {
        val disposable = networkApi.obtainAds(4, clientId, packageName, "", language)
            .c0(ev.a_2.c())
            .b0(vu.b_2 { response ->
                mutableFeaturedAds.m(response?.data)
            }, vu.b_2 { ex ->
                LogUtil.e("WatchfaceCenterViewModel", ex.message)
                // Same null-on-failure rule as the banner ads.
                mutableFeaturedAds.m(null)
            })
        disposables.a(disposable)
    }

    fun openWatchface(watchfaceItem: WatchfaceListItem) {
        if (RegionSettings.isW3Oversea(ContextUtils.getAppContext())) {
            val context = getApplication<Application>()
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${watchfaceItem.apkPkgName}")
                ).apply {
                    // Needed because the activity is started from the Application context, not
                    // from an Activity.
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
            WatchfaceNavigator.open(isCollected(), currentId, watchfaceItem)
        }
    }

    fun installOnPeer(peerId: String, watchfaceItem: WatchfaceListItem, europeDirectPlat: Boolean) {
        // Without a package name nothing happens, not even the store fallback in openWatchface.
        val pkg = watchfaceItem.apkPkgName ?: return
        if (RegionSettings.isW3Oversea(ContextUtils.getAppContext()) && europeDirectPlat) {
            watchfaceManager.installApp(peerId, pkg)
        } else {
            openWatchface(watchfaceItem)
        }
    }

    fun pushToPeer(watchface: Watchface) {
        watchfaceManager.pushWatchface(currentId, watchface)
    }

    fun observeWatchfaces(owner: t_2) {
        watchfaceManager.observe(currentId, owner)
    }

    fun refreshWatchfaces() {
        watchfaceManager.loadWatchfaces(currentId, mutableWatchfaces)
    }

    fun isReady(): Boolean {
        return watchfaceManager.isReady()
    }

    fun saveSearchKeyword(keyword: String) {
        // Keeps at most 5 keywords, newest first, each once. Example: [a,b,c,d,e] plus c gives
        // [c,a,b,d,e]; then plus f gives [f,a,b,c,d].
        val history = loadSearchHistory()
        val keywordList = history?.keywords ?: ArrayList()
        // If the keyword occurs more than once, the loop keeps the last match, so only that copy
        // is removed.
        var index = -1
        for ((i, value) in keywordList.withIndex()) {
            if (value == keyword) {
                index = i
            }
        }
        if (index != -1) {
            keywordList.removeAt(index)
        }
        keywordList.add(0, keyword)
        // Each call inserts one keyword, so dropping a single trailing entry brings the list back
        // to the cap.
        if (keywordList.size > 5) {
            keywordList.removeAt(keywordList.lastIndex)
        }
        val sp = getApplication<Application>().getSharedPreferences("SP_SEARCH_HISTORY", Context.MODE_PRIVATE)
        val newHistory = SearchHistory().apply { keywords = keywordList }
        val json = u9.e_2().r(newHistory)
        sp.edit().putString("KEY_SEARCH_HISTORY", json).apply()
    }

    fun isCollected(): Boolean {
        return watchfaceManager.isCollected(currentId)
    }

    fun collectWatchface(watchface: Watchface) {
        watchfaceManager.collect(currentId, watchface)
    }

    fun uncollectWatchface(watchface: Watchface) {
        watchfaceManager.uncollect(currentId, watchface)
    }

    fun fetchTabInfo(tabId: String): c_2<WatchfaceInfoResponse> {
        return networkApi.obtainTabInfo(isOversea, clientId, tabId)
    }

    fun fetchWatchfaceList(sortType: Int, page: Int, pageSize: Int): c_2<WatchfaceListResponse> {
        return networkApi.obtainWatchfaceList(isOversea, clientId, sortType, page, pageSize)
            .c0(ev.a_2.c())
    }

    fun loadTabs() {
        val disposable = networkApi.obtainTabs(isOversea, clientId, language)
            .c0(ev.a_2.c())
            .b0(
                { response: WatchfaceTabResponse? ->
                    if (response != null && response.code == 0) {
                        mutableTabs.m(response.data)
                        // The first tab becomes selected; an empty list keeps the previous
                        // selection.
                        if ((response.data?.size ?: 0) > 0) {
                            selectedTabId = response.data?.get(0)?.id
                        }
                    }
                },
                vu.b_2 { ex ->
                    LogUtil.e("WatchfaceCenterViewModel", ex.message)
                }
            )
        disposables.a(disposable)
    }

    fun fetchTabWatchfaces(tabId: String, page: Int, pageSize: Int = 10): c_2<WatchfaceListResponse> {
        return networkApi.obtainTabWatchfaces(isOversea, clientId, tabId, page, pageSize, language)
    }

    fun loadSearchHistory(): SearchHistory? {
        val sp = getApplication<Application>().getSharedPreferences("SP_SEARCH_HISTORY", Context.MODE_PRIVATE)
        // A stored value that is not valid JSON gives null instead of throwing.
        return try {
            u9.e_2().j(sp.getString("KEY_SEARCH_HISTORY", "") ?: "", SearchHistory::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    fun searchWatchfaces(keyword: String, page: Int): c_2<SearchResponse> {
        return networkApi.obtainSearchResult(isOversea, clientId, keyword, page, 10)
            .c0(ev.a_2.c())
    }

    companion object

}
