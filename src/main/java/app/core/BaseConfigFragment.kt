package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.torsazo.companion.aw.R
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity

/**
 * A page of the second-generation earbuds settings, shown in ConfigActivity: inflates
 * getLayoutId(), opens sub-pages on the host's back stack, and writes one characteristic of the
 * connected earbuds at a time (isBusy meanwhile). The "type" argument is the earbuds model type.
 */
abstract class BaseConfigFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun getModule(): String = "ticpods"

    open val pageId: String
        get() = ""

    val configActivity: ConfigActivity
        get() = requireActivity() as ConfigActivity
    val hostActivity: ConfigActivity
        get() = configActivity
    val homeActivity: ConfigActivity
        get() = configActivity
    val mActivity: ConfigActivity
        get() = configActivity
    val hostContext: Context
        get() = requireContext()

    fun hostActivity(): ConfigActivity = configActivity

    val ticpodType: Int
        get() = arguments?.getInt("type") ?: 0
    val type: Int
        get() = ticpodType

    /** The Pro line (Pro and Pro+) has the hotword, quick word and head control. */
    val isProModel: Boolean
        get() = DeviceNames.isSpecial(configActivity.bluetoothDevice.name)
    val isProType: Boolean
        get() = isProModel
    /** Models older than the Pro line keep the double-tap music page. */
    val isLegacyLayout: Boolean
        get() = FileUtils.isLegacyName(configActivity.bluetoothDevice.name)

    val analytics: TrackingService
        get() = TrackerDelegate.getInstance()
    val tracker: TrackingService
        get() = analytics

    fun analytics(): TrackingService = analytics

    fun productType(): String = if (isProModel) "pro" else "standard"

    /** A write to the earbuds is on its way. */
    var isBusy = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onResume() {
        super.onResume()
        onSupportVisible()
    }

    /** The page is shown (again). */
    open fun onSupportVisible() {
    }

    fun setupToolbar(toolbar: Toolbar) {
        configActivity.setSupportActionBar(toolbar)
        configActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    fun setupNavigation(toolbar: Toolbar) {
        configActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { configActivity.onBackPressed() }
    }

    /** Shows a sub-page in place of this one; back returns here. */
    fun openPage(fragment: Fragment, launchMode: Int) {
        parentFragmentManager.beginTransaction()
            .replace(ViewIds.right_fragment, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }

    fun finishFragment() {
        parentFragmentManager.popBackStack()
    }

    fun closeWithResult() {
        finishFragment()
    }

    fun showLoading(message: String) = configActivity.showLoading(message)

    fun hideLoading() = configActivity.hideLoading()

    fun onOperateFailed() {
        Toast.makeText(configActivity, R.string.status_connection_failed, Toast.LENGTH_SHORT).show()
    }

    fun reconnect() {
        onOperateFailed()
        configActivity.connector.reconnect()
    }

    /**
     * Writes data to a characteristic of the connected earbuds; the callback hears the write or
     * its failure (no connection counts as a failure).
     */
    fun writeCharacteristic(device: BleDevice?, service: String, characteristic: String, data: ByteArray,
                            callback: BleCallback) {
        isBusy = true
        EarbudsBleManager.getInstance().write(device, service, characteristic, data, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                isBusy = false
                callback.onWriteSuccess(current, total, justWrite)
            }

            override fun onWriteFailure(exception: BleException) {
                isBusy = false
                callback.onOperateFailure(exception)
            }
        })
    }

    fun writeBleData(device: BleDevice?, service: String, characteristic: String, data: ByteArray,
                     callback: BleCallback) = writeCharacteristic(device, service, characteristic, data, callback)
}
