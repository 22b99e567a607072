package com.torsazo.companion.watchface

import android.content.Intent
import android.os.Bundle
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import app.core.BaseActivity
import app.core.FragmentRouter

class AWWatchFaceActivity : BaseActivity() {
    var watchFace: WatchFaceBean? = null

    fun updateTitle(title: String) {
        setTitle(title)
    }

    fun navigateTo(tag: String, bundle: Bundle?) {
        FragmentRouter.navigate(tag, bundle)
    }

    /**
     * Results arrive at the activity, so they are passed on to whichever fragment currently fills
     * R.id.fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fg =
            supportFragmentManager.findFragmentById(R.id.fragment)
        fg!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Finishes only at the router's root; deeper back presses do nothing here because super is
        // not called.
        if (FragmentRouter.isAtRoot) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watchface)
        // The router must hold the fragment manager before the first navigate call below.
        FragmentRouter.attach(supportFragmentManager)
        navigateTo("list_fragment", null)
    }
}
