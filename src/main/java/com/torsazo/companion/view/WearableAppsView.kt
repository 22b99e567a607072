/*
 * Hosts a list of app rows inside a layout that it inflates into itself once inflation finishes.
 * Every setter finds its children by ID, so each one must run after onFinishInflate.
 * setFakeListData rebuilds the rows from the given items, while setShowTitle and setListBackground
 * change only the title and the list container.
 */
package com.torsazo.companion.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppItem
import app.core.AppItemView
import app.core.LayoutIds
import app.core.ViewIds

class WearableAppsView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(LayoutIds.wearableAppsView, this, true)
    }

    fun setFakeListData(datas: List<AppItem>) {
        // Clearing first means each call replaces the existing rows, and an empty list leaves the
        // container empty.
        findViewById<LinearLayout>(ViewIds.fakeList).removeAllViews()
        if (datas.isNotEmpty()) {
            for (app in datas) {
                // Each row fills the list width and takes its own height.
                val viewLp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val appView = AppItemView(context)
                appView.bind(app)
                findViewById<LinearLayout>(ViewIds.fakeList).addView(appView, viewLp)
            }
        }
    }

    fun setShowTitle(show: Boolean) {
        val titleTv = findViewById<TextView>(ViewIds.tvTitle)
        val visibility = if (show) View.VISIBLE else View.GONE
        titleTv.visibility = visibility
    }

    fun setListBackground(drawable: Drawable?) {
        val listLayout = findViewById<LinearLayout>(ViewIds.fakeList)
        listLayout.background = drawable
    }
}
