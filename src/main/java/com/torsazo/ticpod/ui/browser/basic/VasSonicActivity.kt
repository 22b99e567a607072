/*
 * Hosts a web page in a SonicWebFragment. launch puts the URL and type into an intent, and
 * onCreate reads the URL and adds the fragment to the container. Key presses go to the fragment
 * first.
 */
package com.torsazo.ticpod.ui.browser.basic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import app.core.GestureLayouts
import app.core.GestureViewIds
import app.core.HostActivity
import app.core.SonicWebFragment

class VasSonicActivity : HostActivity() {
    private var url: String? = null

    companion object {
        fun launch(context: Context, inputUrl: String, type: Int = 4) {
            val intent = Intent(context, VasSonicActivity::class.java)
            intent.putExtra("url", inputUrl)
            intent.putExtra("type", type)
            // Needed so that launch works from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Java callers get the default type through this method.
         */
        @JvmStatic
        fun start(context: Context, inputUrl: String) {
            launch(context, inputUrl)
        }
    }

    override fun getModule(): String {
        return "ticpods"
    }

    override fun getPageName(): String {
        return "VasSonicActivity"
    }

    override fun getLayoutId(): Int {
        return GestureLayouts.activity_vas_sonic
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // The URL must be read before the fragment is created, because it is passed to
        // newInstance.
        readUrlFromIntent()
        showWebFragment()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = findFragment(SonicWebFragment::class.java)
        // The key is consumed here only when the fragment reports that it handled it; otherwise
        // the default handling runs.
        return if (webView?.handleKeyDown(keyCode, event) == true) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun readUrlFromIntent() {
        this.url = intent.getStringExtra("url")
    }

    private fun showWebFragment() {
        val fragment = findFragment(SonicWebFragment::class.java)
        // A fragment that is already present, for example one restored after recreation, is kept,
        // so no second copy is added.
        if (fragment == null) {
            addFragment(GestureViewIds.container, SonicWebFragment.newInstance(url, this.pageType))
        }
    }
}
