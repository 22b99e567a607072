/*
 * Scan screen shown inside BlePairActivity. Each time it resumes, it starts a BLE scan and
 * schedules a switch to the connect screen after ten seconds. Pausing cancels that pending switch
 * and stops the scan, so leaving early never triggers the switch. The close button stops the scan
 * and finishes the activity.
 */
package app.core

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torsazo.companion.aw.R
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity
import java.util.concurrent.TimeUnit

/**
 * 搜索设备界面
 */
class SearchDeviceFragment: Fragment() {
    private val handler: Handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_device, container, false)
    }


    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        // The cast allows null, so a detached fragment skips stopping the scan. An attached
        // activity of any other type would throw ClassCastException.
        if (activity as BlePairActivity? != null) {
            BleRecorderManager.getInstance().stopScanBle()
        }
    }

    override fun onResume() {
        super.onResume()
        val bleActivity: BlePairActivity? = activity as BlePairActivity?
        BleRecorderManager.getInstance().startScanBle()
        // Uses the activity captured at resume time: if it was null, the task does nothing.
        // Otherwise, after 10 000 ms it stops the scan and shows the connect fragment.
        handler.postDelayed(object : Runnable {
            override fun run() {
                bleActivity?.let {
                    BleRecorderManager.getInstance().stopScanBle()
                    bleActivity.showConnectFragment()
                }
            }
        }, TimeUnit.SECONDS.toMillis(10))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        // Does nothing while the fragment has no activity; otherwise it stops the scan before
        // closing the pairing activity.
        view.findViewById<View>(R.id.ib_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val bleActivity: BlePairActivity? = activity as BlePairActivity?
                if (bleActivity != null) {
                    BleRecorderManager.getInstance().stopScanBle()
                    bleActivity?.finish()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
