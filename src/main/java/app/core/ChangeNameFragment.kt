/*
 * Lets the user rename the paired device. The confirm click validates the text and calls
 * changeName, which shows a loading dialog and waits 500 ms on an IO thread. It then calls
 * TicpodApi.changeTicpodName on the main thread. A server reply of "success" leads to startWrite,
 * and ChangeNameCallback then logs analytics, stores the name in preferences and closes with a
 * result. Every failure path goes through finishWithFailure, which just finishes the fragment.
 */
package app.core

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException
import java.util.Arrays
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ChangeNameFragment : BaseConfigFragment() {

  private lateinit var nameEdit: EditText
  private lateinit var api: TicpodApi
  private lateinit var ticpDeviceManager: TicpDeviceManager

  /**
   * One-byte payload written by startWrite; the new name reaches the server call and local
   * preferences, not this write.
   */
  private val pairPayload: ByteArray = byteArrayOf(0x01)

  override fun getLayoutId(): Int = GestureLayouts.fragment_change_name

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The api and ticpDeviceManager fields are set here, so they exist before any view or click
    // handler can use them.
    api = homeActivity.ticpodApi
    ticpDeviceManager = TicpDeviceManager(hostActivity)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews(view)
    // Logs a duration of zero under the event that updateName picks from isProType.
    analytics.logDuration(getModule(), updateName, 0L, 0L, null, null)
  }

  private fun initViews(view: View) {
    val toolbar = view.findViewById<Toolbar>(GestureViewIds.toolbar)
    setupToolbar(toolbar)
    setupNavigation(toolbar)

    view.findViewById<TextView>(GestureViewIds.title_tv).text =
        homeActivity.getString(GestureTextIds.change_name_title)

    nameEdit = view.findViewById(GestureViewIds.et_name)
    // Prefills the field from the "params" argument; with no arguments the field starts empty.
    arguments?.let {
      val params: String? = it.getString("params")
      nameEdit.setText(params)
    }

    view.findViewById<TextView>(GestureViewIds.tv_confirm).setOnClickListener {
      // Accepts text that is not blank after trimming and is at most 10 characters counted
      // untrimmed, so "  ab  " (6 characters) passes and is sent with its spaces, while "   " or
      // an 11-character name shows the toast.
      if (!TextUtils.isEmpty(nameEdit.text) &&
          !TextUtils.isEmpty(nameEdit.text?.toString()?.trim()) &&
          nameEdit.text.length <= 10)
      {
        changeName(nameEdit.text.toString())
        return@setOnClickListener
      } else {
        Toast.makeText(it.context, GestureTextIds.name_invalid, Toast.LENGTH_SHORT).show()
      }
    }
  }

  private fun changeName(newName: String) {
    val bleDevice = homeActivity.connector.connectedDevice
    val pairDevice = homeActivity.connector.pairFilterDevice

    // A missing pair device aborts, but a null connected bleDevice is passed on to startWrite
    // unchanged.
    if (pairDevice == null) {
      finishWithFailure()
      return
    }

    if (TextUtils.isEmpty(newName)) {
      finishWithFailure()
      return
    }

    val hintLoading = homeActivity.getString(GestureTextIds.csr_setting_loading)
    showLoading(hintLoading)
    // The 500 ms delay on the IO scheduler lets the loading dialog appear before the main-thread
    // step starts the network call.
    Observable.just(0)
        .observeOn(Schedulers.io())
        .delay(500, TimeUnit.MILLISECONDS)
        .doOnNext {
          Logger.d(TAG, "delay some time to show dialog")
        }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
          val bleDeviceMac: String = pairDevice.classicDevice.address
          val classicDeviceMac: String = pairDevice.classicDevice2.address
          // A realType of 1 selects the pro device type string; any other value selects the
          // standard one.
          val deviceType =
            if (pairDevice.realType.toInt() == 1) "ticpods_2_pro" else "ticpods_2"

          api.changeTicpodName(
              bleDeviceMac, classicDeviceMac, deviceType,
              {
                Logger.d(TAG, "changeTicpodName: resp:\n$it")
                // The response is stored under the BLE MAC whether or not the rename succeeded.
                ticpDeviceManager.saveResponse(bleDeviceMac, it)
                hideLoading()
                // Only an errMsg exactly equal to "success" goes on to the BLE write; any other
                // message closes the fragment.
                if ("success" == it.errMsg) {
                  startWrite(bleDevice, newName)
                } else {
                  finishWithFailure()
                }
              },
              {
                hideLoading()
                finishWithFailure()
                Logger.e(TAG, "changeTicpodName: error\n", it)
              },
              newName)
        }
        .subscribe()
  }

  /**
   * The first and second values are passed in that order as the two event arguments to logEvent on
   * write success.
   */
  @get:AnalyticsEvents
  val updateInfo: Pair<String, String>
    get() = if (isProType) AnalyticsEvents.pro() else AnalyticsEvents.lite()

  val updateName: String
    get() = if (isProType) "pro_update_name" else "standard_update_name"

  private fun finishWithFailure() {
    finishFragment()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun getModule() = "europaname"

  /**
   * Handles results of the name write; each callback does nothing when owner is null.
   */
  class ChangeNameCallback(owner: ChangeNameFragment, private val newName: String) :
      BleCallbackBase<ChangeNameFragment>(owner), BleCallback {

    override fun onOperateFailure(exception: BleException) {
      owner?.let {
        Logger.d(TAG, "operateFailed: $exception")
        it.finishWithFailure()
      }
    }

    override fun onWriteSuccess(handle: Int, type: Int, data: ByteArray) {
      owner?.let {
        Logger.d(TAG, "onWriteSuccess: ${Arrays.toString(data)}")
        val pair = it.updateInfo
        it.analytics.logEvent(it.getModule(), pair.first, pair.second, null, null)

        // Both keys are built from the host's bluetoothDevice address, for example
        // "<address>_NAME", in the "ticpod_service_fastpair" preferences.
        PrefsHelper.putString(
            it.homeActivity, "ticpod_service_fastpair",
            "${it.homeActivity.bluetoothDevice.address}_NAME", newName
        )
        PrefsHelper.putBoolean(
            it.homeActivity, "ticpod_service_fastpair",
            "${it.homeActivity.bluetoothDevice.address}_SWITCH_CHANGED_NAME", true
        )
        // Preferences are saved regardless, but the fragment closes only while it is still added
        // and resumed.
        if (it.isAdded && it.isResumed) {
          it.closeWithResult()
        }
      }
    }
  }

  private fun startWrite(device: BleDevice?, newName: String) {
    // Service and characteristic UUIDs used for the name write
    writeCharacteristic(
        device, "00008868-0000-1000-8000-00805f9b34fb", "00008869-0000-1000-8000-00805f9b34fb",
        pairPayload, ChangeNameCallback(this, newName)
    )
  }

  companion object {

    private const val TAG = "ChangeNameFragment"

    /**
     * The bundle supplies the "params" value that initViews reads to prefill the name.
     */
    fun newInstance(bundle: Bundle): ChangeNameFragment {
      val fragment = ChangeNameFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
