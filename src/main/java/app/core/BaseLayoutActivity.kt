package app.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the Kotlin screens: shows the layout the screen names and uses its toolbar, if it has
 * one, as the action bar with a back arrow.
 */
abstract class BaseLayoutActivity : AppCompatActivity() {

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        val toolbar = BaseActivity.findToolbar(findViewById(android.R.id.content))
        if (toolbar != null && supportActionBar == null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationOnClickListener { onBackPressed() }
        }
    }
}
