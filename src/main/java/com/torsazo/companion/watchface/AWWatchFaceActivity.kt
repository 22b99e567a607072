/*
 * Hosts one fragment container whose pages FragmentRouter switches. onCreate sets the layout,
 * attaches the router to the support fragment manager and then opens "list_fragment", so the
 * router is attached before the first showFragment call. Back finishes only at the router's root,
 * and activity results are passed on to the current fragment.
 */
package com.torsazo.companion.watchface

import android.content.Intent
import android.os.Bundle
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import app.core.BaseActivity
import app.core.FragmentRouter

class AWWatchFaceActivity : BaseActivity() {
    var currentWatchFace: WatchFaceBean? = null
    private var watchFaceId: String? = null

    fun setPageTitle(title: String) {
        setTitle(title)
    }

    fun showFragment(tag: String, bundle: Bundle?) {
        FragmentRouter.navigate(tag, bundle)
    }

    fun setWatchFaceId(id: String) {
        watchFaceId = id
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finds whichever page fragment now sits in R.id.fragment, so that page gets the result
        // after the activity's own handling.
        val fg =
            supportFragmentManager.findFragmentById(R.id.fragment)
        fg!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Finishes at the router's root; deeper, back returns to the previous page.
        if (FragmentRouter.isAtRoot) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watchface)
        FragmentRouter.attach(supportFragmentManager)
        showFragment("list_fragment", null)
    }
}
