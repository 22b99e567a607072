/*
 * Base activity that inflates the pair-filter layout, reads a PairFilterDevice from the launching
 * intent's fast_pair_device extra, and keeps the screen on while it lives. mRootView is assigned
 * only in onCreate, so rootView and setFilterDimmed must not be used before it runs.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

abstract class PairFilterActivity : Activity() {
  lateinit var mRootView: View

  val rootView: View
    get() = mRootView

  var pairDevice: PairFilterDevice? = null
    private set

  fun setFilterDimmed(status: Boolean) {
    // Dimmed mode swaps the background color and halves the alpha; the other branch restores the
    // normal color and full opacity.
    if (status) {
      mRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.dimmed_background))
      mRootView.alpha = 0.5f
    } else {
      mRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.normal_background))
      mRootView.alpha = 1.0f
    }
  }

  fun readDeviceFromIntent(intent: Intent?) {
    // A null intent leaves pairDevice as it was instead of clearing it.
    if (intent != null) {
      pairDevice = intent.getParcelableExtra<PairFilterDevice>(
        "fast_pair_device"
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pair_filter)
    mRootView = findViewById(R.id.ll_root_view)
    readDeviceFromIntent(intent)
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears the keep-screen-on flag that onCreate set.
    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }
}
