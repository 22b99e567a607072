/*
 * Settings screen with two switches for a connected earbud's scratch gesture: an in-ear toggle
 * and, for stored state of two bytes, an up/down toggle. State is read as hex from the
 * ticpod_service_fastpair preferences under the host activity's key into bleData, on becoming
 * visible and whenever that key changes while resumed. Toggling a switch copies bleData, sets one
 * byte and writes it over BLE; ScratchCallback merges the written bytes back, saves them as hex
 * and logs an analytics event pair.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.settings.twogen.gesturecontrol.GestureActivity
import com.kyleduo.switchbutton.SwitchButton

class ScratchFragment : BaseConfigFragment() {

  private lateinit var sbScratchInear: SwitchButton
  private lateinit var sbScratchUpDown: SwitchButton
  private lateinit var groupUpdown: Group

  /**
   * Opened in onCreate; stays null when there is no context then, which makes listener
   * registration and removal do nothing.
   */
  private var prefs: SharedPreferences? = null
  // One byte: in-ear switch only; two bytes: index 0 is up/down, index 1 is in-ear
  private var bleData: ByteArray = byteArrayOf(1)

  override fun getLayoutId(): Int = R.layout.fragment_scratch

  override fun getModule(): String = "europa"

  private val deviceKey: String
    get() = hostActivity().keyScratch

  /**
   * Only a change to this device's key rereads the state; changes to other keys in the file are
   * only logged.
   */
  private val prefsListener =
    SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
      Logger.d("ScratchFragment", "onPreferenceChanged key = $key")
      if (key == deviceKey) readBleData()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    prefs = context?.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
  }

  override fun onPause() {
    super.onPause()
    prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
  }

  /**
   * Registration is paired with removal in onPause, so preference changes are not observed while
   * paused.
   */
  override fun onResume() {
    super.onResume()
    prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
  }

  private fun bindViews(root: View) {
    root.findViewById<Toolbar>(R.id.toolbar).apply {
      setupToolbar(this)
      setupNavigation(this)
    }
    root.findViewById<TextView>(R.id.title_tv).apply {
      text = hostActivity().getString(R.string.scratch_title)
    }
    sbScratchInear = root.findViewById(R.id.sbScratchInear)
    sbScratchUpDown = root.findViewById(R.id.sbScratchUpDown)
    groupUpdown = root.findViewById(R.id.groupUpDown)

    // While busy, the switch is flipped back without firing this listener and nothing is written.
    sbScratchInear.setOnCheckedChangeListener { button, isChecked ->
      if (isBusy) {
        sbScratchInear.setCheckedImmediatelyNoEvent(!isChecked)
        return@setOnCheckedChangeListener
      }
      val device = hostActivity().connector.connectedDevice
      // Works on a copy, so bleData changes only after a successful write, in ScratchCallback.
      val finalData = ByteArray(bleData.size)
      bleData.copyInto(finalData)
      // In-ear is index 0 for one-byte state and index 1 otherwise; state [1,0] switched on writes
      // [1,1].
      if (finalData.size == 1) {
        toByte(isChecked)
        finalData[0] = if (isChecked) 1 else 0
      } else {
        toByte(isChecked)
        finalData[1] = if (isChecked) 1 else 0
      }
      writeBleData(
        device, "00008868-0000-1000-8000-00805f9b34fb", "00008891-0000-1000-8000-00805f9b34fb", finalData,
        ScratchCallback(SCRATCH_IN_EAR, this)
      )
    }

    sbScratchUpDown.setOnCheckedChangeListener { button, isChecked ->
      if (isBusy) {
        sbScratchUpDown.setCheckedImmediatelyNoEvent(!isChecked)
        return@setOnCheckedChangeListener
      }
      val device = hostActivity().connector.connectedDevice
      val finalData = ByteArray(bleData.size)
      bleData.copyInto(finalData)
      toByte(isChecked)
      // Up/down is index 0 whatever the state length; state [1,1] switched off writes [0,1].
      finalData[0] = if (isChecked) 1 else 0
      writeBleData(
        device, "00008868-0000-1000-8000-00805f9b34fb", "00008891-0000-1000-8000-00805f9b34fb", finalData,
        ScratchCallback(SCRATCH_UP_DOWN, this)
      )
    }

    // Opens the gesture screen and passes this fragment's type along under the key type.
    root.findViewById<View>(R.id.gesture_entry).setOnClickListener {
      startActivity(Intent(hostContext, GestureActivity::class.java).apply {
        putExtra("type", this@ScratchFragment.type)
      })
    }
  }

  /**
   * Maps the switch type and its new state, together with the product type, to an event pair
   * through ScratchEventMapper.
   */
  @TrackEvent
  open fun buildResultPair(type: Int, enabled: Boolean): Pair<String, String>? =
    ScratchEventMapper.eventPair(type, enabled, productType())

  companion object {
    // Type codes that ScratchCallback carries to decide which byte the analytics event reads.
    private const val SCRATCH_UP_DOWN = 16
    private const val SCRATCH_IN_EAR = 17

    fun newInstance(type: Int): ScratchFragment = ScratchFragment().apply {
      arguments = Bundle().apply {
        putInt("type", type)
      }
    }
  }

  private fun toByte(boolean: Boolean): Byte = if (boolean) 1 else 0

  private fun readBleData() {
    val data =
      PrefsHelper.getString(hostContext, "ticpod_service_fastpair", deviceKey, null)
    val scratch = HexUtils.hexToBytes(data)
    // Only a non-empty decoded result replaces bleData; otherwise the previous state stays and
    // drives the switches below.
    if (scratch.isNotEmpty()) {
      bleData = scratch
    }
    Logger.d("ScratchFragment", "readBleData: $data")
    // Shows the up/down group for two-byte state; nothing in this class hides it again.
    if (bleData.size > 1) groupUpdown.visibility = View.VISIBLE
    // This tests bleData, so an empty read follows the layout of the kept bleData, and
    // indexes past 1 are ignored.
    if (bleData.size == 1) {
      sbScratchInear.setCheckedImmediatelyNoEvent(bleData[0] == 1.toByte())
    } else {
      for ((index, byte) in bleData.withIndex()) {
        // A byte counts as on only when it equals 1; any other value turns the switch off.
        val info = byte == 1.toByte()
        when (index) {
          0 -> sbScratchUpDown.setCheckedImmediatelyNoEvent(info)
          1 -> sbScratchInear.setCheckedImmediatelyNoEvent(info)
        }
      }
    }
  }

  /**
   * Rereads stored state every time the fragment becomes visible, alongside the preference
   * listener.
   */
  override fun onSupportVisible() {
    super.onSupportVisible()
    readBleData()
  }

  /**
   * Reaches the fragment through owner from BleCallbackBase; when owner is null, both callbacks do
   * nothing.
   */
  private class ScratchCallback(private val type: Int, context: ScratchFragment) :
    BleCallbackBase<ScratchFragment>(context), BleCallback {

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
      owner?.run {
        val data = HexUtils.bytesToHex(justWrite)
        Logger.d("ScratchFragment", "onWriteSuccess: $data")
        if (justWrite == null || justWrite.isEmpty()) return
        // Merges only indexes bleData already has: writing [0,1] over one-byte [1] gives [0],
        // while the saved hex keeps every written byte.
        for ((index, byte) in justWrite.withIndex()) {
          if (bleData.size > index) bleData[index] = byte
        }
        PrefsHelper.putString(hostContext, "ticpod_service_fastpair", deviceKey, data)
        // The event reads the merged bleData: up/down from index 0, in-ear from index 0 or 1
        // depending on length; other types log nothing.
        val pair = when (this@ScratchCallback.type) {
          SCRATCH_UP_DOWN -> buildResultPair(this@ScratchCallback.type, bleData[0] == 1.toByte())

          SCRATCH_IN_EAR -> if (bleData.size == 1) buildResultPair(
            this@ScratchCallback.type, bleData[0] == 1.toByte()
          ) else {
            buildResultPair(this@ScratchCallback.type, bleData[1] == 1.toByte())
          }
          else -> null
        }
        if (pair != null) analytics().logEvent(getModule(), pair.first, pair.second, null, null)
      }
    }

    /**
     * Failures only log and call onOperateFailed; bleData and the switch positions aren't restored
     * here.
     */
    override fun onOperateFailure(exception: BleException?) {
      owner?.run {
        Logger.d("ScratchFragment", "operateFailure: $exception")
        onOperateFailed()
      }
    }
  }
}
