/*
 * Inflates its own row into itself and wires the search box to navigation itself. Back, add and
 * manage do nothing until the host passes handlers through the on…Clicked methods.
 */
package com.torsazo.companion.aw.watchfacecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.findNavController
import com.torsazo.companion.aw.watchfacecenter.R

/**
 * The home page's top bar: back, a search field that opens the search page, add and manage.
 */
class WatchfaceCenterSearchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_watchface_center_search_bar, this, true)
        findViewById<View>(R.id.search_bar_box).setOnClickListener {
            // findNavController searches upward from the clicked view, so the bar must sit inside
            // a NavHostFragment's view, or the click throws IllegalStateException.
            it.findNavController().navigate(R.id.action_search_watchface)
        }
    }

    /**
     * A view keeps only one click listener, so each call replaces the previous handler.
     */
    fun onBackClicked(action: () -> Unit) {
        findViewById<View>(R.id.search_bar_back).setOnClickListener { action() }
    }

    fun onAddClicked(action: (View) -> Unit) {
        findViewById<View>(R.id.search_bar_add).setOnClickListener { action(it) }
    }

    fun onManageClicked(action: () -> Unit) {
        findViewById<View>(R.id.search_bar_manage).setOnClickListener { action() }
    }
}
