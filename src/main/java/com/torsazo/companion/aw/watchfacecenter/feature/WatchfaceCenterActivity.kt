/*
 * Hosts the watch face center's navigation and picks its start screen from the launching intent.
 * It also copies intent extras into the shared view model, then listens to that view model's
 * messages. The graph's start destination is set before the graph is installed on the controller.
 * In the detail case, the passed item is stored in the view model before the graph is set. After
 * setup, one page-show analytics event is logged, and which event depends on the region.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import analytics.EventTracker
import android.os.Bundle
import androidx.activity.viewModels
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterNavGraph
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterStrings
import com.torsazo.companion.aw.watchfacecenter.customnav.NoReplaceNavHostFragment
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import com.torsazo.companion.base.settings.RegionSettings
import databinding.ActivityWatchfaceCenterBinding
import delegate.viewBinding
import util.ToastUtils

class WatchfaceCenterActivity : BaseWatchfaceActivity() {

    private val binding by viewBinding(ActivityWatchfaceCenterBinding::inflate)
    private val viewModel by viewModels<WatchfaceCenterViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(ViewIds.nav_host_fragment) as NoReplaceNavHostFragment
        val controller = navHostFragment.navController
        val navInflater = controller.navInflater
        val pageType = intent.getStringExtra("page_type")
        val navGraph = navInflater.inflate(WatchfaceCenterNavGraph.nav_graph)
        // The requested page type decides where the navigation graph starts
        navGraph.setStartDestination(
            when (pageType) {
                "page_type_watchface_manage" -> ViewIds.watchface_manage_fragment
                "page_type_watchface_detail" -> {
                    // If this extra is absent, the cast to the non-null WatchfaceListItem type
                    // throws, so the detail page type requires the caller to supply it.
                    val watchfaceListItem = intent.getSerializableExtra(
                        "currWatchfaceDetail",
                    ) as WatchfaceListItem
                    viewModel.setCurrentWatchfaceDetail(watchfaceListItem)
                    ViewIds.watchface_detail_fragment
                }
                else -> ViewIds.watchface_center_home_fragment
            },
        )
        // setGraph navigates to the start destination at once, so the start destination must
        // already be chosen and the detail item already stored.
        controller.setGraph(
            navGraph,
            null,
        )

        val extraNodeId: String? = intent.getStringExtra("extra_node_id")
        // The view model's currentId is only overwritten when the intent carries a node id;
        // otherwise whatever it already holds is kept.
        if (null != extraNodeId) {
            viewModel.currentId = extraNodeId
        }
        viewModel.attach(this)
        // Messages are matched by path. Only the set-confirm path produces a toast, the download
        // path is deliberately a no-op, and any other path is ignored.
        viewModel.messages.observe(this) {
            when (it.path) {
                "/tic_watchface_market/set_confirm" -> ToastUtils.show(WatchfaceCenterStrings.watchface_set_confirmed)
                "/tic_watchface_market/download_watchface" -> {}
            }
        }
        // Overseas builds log a plain page_show event, while other regions log watchface_init_show
        // with the value 0.0.
        if (RegionSettings.isOversea()) {
            EventTracker.logEvent("page_show", null, null, null)
        } else {
            EventTracker.logEventWithValue("watchface_init_show", "aw", 0.0f, null, null)
        }
    }
}
