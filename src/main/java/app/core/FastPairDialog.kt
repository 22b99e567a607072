/*
 * Shows a pairing dialog for a scanned device and moves it through found, pairing, open-case,
 * success and failure screens. The init block binds PairService. On connect, the dialog registers
 * scanListener on the service's state machine and creates a PairingController, whose
 * pairingListener switches the views to the success or failure screen. Pressing the action button
 * shows the open-case prompt and sets rescanPending. When a later scan reports the same classic
 * device with isPressKey set, RescanRunnable is posted to restart the pairing view and call pair.
 * unbindPairService undoes the binding and the callback registration.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.torsazo.android.common.ui.widget.BatteryIconView
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

/**
 * Views stay null until onCreate assigns them, so the safe-call view updates that run before then
 * do nothing.
 */
open class FastPairDialog(context: Context, themeResId: Int, device: PairFilterDevice, cancelable: Boolean) : BaseBatteryDialog(context, themeResId, cancelable) {

    /**
     * Set in onServiceConnected; until then every call made through it is skipped.
     */
    private var pairService: PairService? = null
    /**
     * Created only after the service connects, so notifyPairingDevice has no effect before that.
     */
    private var pairingController: PairingController? = null

    open var titleText: TextView? = null
    open var statusText: TextView? = null
    private var pairingAnimation: LottieAnimationView? = null
    private var arrowAnimation: LottieAnimationView? = null
    private var mainDeviceImage: ImageView? = null
    private var errorText: TextView? = null
    private var closeImage: ImageView? = null
    private var actionButton: Button? = null

    /**
     * onRescannedDevice replaces this with the scanned device; it is volatile so click listeners
     * and RescanRunnable see the newest value.
     */
    @Volatile
    private var device: PairFilterDevice = device
    private var leftBatteryView: BatteryIconView? = null
    private var rightBatteryView: BatteryIconView? = null
    private var caseBatteryView: BatteryIconView? = null
    private var leftBatteryText: TextView? = null
    private var rightBatteryText: TextView? = null
    private var caseBatteryText: TextView? = null
    private var leftEarbudImage: ImageView? = null
    private var singleEarbudImage: ImageView? = null
    private var rightEarbudImage: ImageView? = null
    private var pairedCaseImage: ImageView? = null
    private var chargingCaseImage: ImageView? = null

    /**
     * RescanRunnable is posted here so its view changes run on this handler's thread instead of
     * inside the scan callback.
     */
    private val handler = AppContext.getMainHandler()
    /**
     * Captured once from the constructor device and never updated, so names, images and event keys
     * keep the original type even after a rescan replaces the device.
     */
    private val deviceType = device.realType

    // Set while the dialog waits for the case to be opened and the device to be seen again
    @Volatile
    private var rescanPending = false
    /**
     * Stays empty unless setPendingAction runs for type 1 or 2; startConnection logs whatever
     * value it holds.
     */
    private var pendingAction = ""
    /**
     * Run at the end of onServiceConnected, after pairingController exists; only the secondary
     * constructor sets it.
     */
    private var onConnected: Runnable? = null

    /**
     * Also preselects the fast-pair event key, which startConnection in onCreate then logs.
     */
    constructor(context: Context, themeResId: Int, device: PairFilterDevice, cancelable: Boolean, callback: Runnable) : this(context, themeResId, device, cancelable) {
        this.onConnected = callback
        setPendingAction("pro_fast_pair", "standard_fast_pair")
    }

    /**
     * Posted by onRescannedDevice. It clears the open-case hint, gives the button a retry
     * listener, then switches to the pairing view, which starts pairing.
     */
    inner class RescanRunnable(private val device: PairFilterDevice) : Runnable {

        override fun run() {
            resetProgressViews()
            actionButton?.setOnClickListener(FindDeviceClickListener())
            updatePairingView()
        }

        /**
         * updatePairingView disables the button right after this is installed, so this listener
         * only acts once showFailureState re-enables the button after a failed pair. It returns to
         * the open-case prompt and logs result "1", then "0".
         */
        inner class FindDeviceClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks the rescanned device captured by RescanRunnable, not the dialog's current
                // field.
                if (device.realType.toInt() == 4) {
                    titleText?.text = context.getString(GestureTextIds.device_found_title, "Torsazo Earbuds")
                    val intent = Intent()
                    intent.action = "com.torsazo.pair.FIND_DEVICE"
                    intent.addCategory("android.intent.category.DEFAULT")
                    context.startActivity(intent)
                }
                showFailure()
                startPairingWithResult("0")
            }
        }
    }

    /**
     * Receives scan results from the state machine. For type 4 or 5 it rebinds the button to start
     * a find-device activity. Then, for the dialog's own device, it either dismisses the dialog or
     * hands the scan to onRescannedDevice.
     */
    private val scanListener = object : FastPairCallbacks {
        override fun onDeviceSelected(scannedDevice: PairFilterDevice) {
            Logger.info("FastPairDialog_New", "actionLeScanFinished: ${scannedDevice.isCharging}\n${scannedDevice.classicDevice}\n${this@FastPairDialog.device.classicDevice}")
            if (scannedDevice.realType.toInt() == 4) {
                titleText?.text = context.getString(GestureTextIds.device_found_title, "Torsazo Earbuds")
                actionButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent()
                        .setAction("com.torsazo.pair.FIND_DEVICE")
                            .addCategory("android.intent.category.DEFAULT")
                        context.startActivity(intent)
                    }
                })
            }
            if (scannedDevice.realType.toInt() == 5) {
                titleText?.text = context.getString(GestureTextIds.device_found_title, "Torsazo ANC")
                actionButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent()
                            .setAction("com.torsazo.pair.FIND_DEVICE_ANC")
                            .addCategory("android.intent.category.DEFAULT")
                        context.startActivity(intent)
                    }
                })
            }
            // Compares against the current device field, which an earlier matching scan may
            // already have replaced.
            if (scannedDevice.classicDevice == this@FastPairDialog.device.classicDevice) {
                pairService?.stateMachine?.saveDeviceEarbudType(scannedDevice)
                // A charging report for the tracked device closes the dialog instead of continuing
                // pairing.
                if (scannedDevice.isCharging) {
                    safeDismiss()
                } else {
                    onRescannedDevice(scannedDevice)
                }
            }
            // A device whose second classic address equals ours also closes the dialog when it
            // reports charging.
            if (scannedDevice.classicDevice2 == this@FastPairDialog.device.classicDevice && scannedDevice.isCharging) {
                safeDismiss()
            }
        }

        override fun onReset() {
            this@FastPairDialog.safeDismiss()
        }

        override fun onReady(device: PairFilterDevice, bleDevice: com.torsazo.ticpod.ble.fastble.data.BleDevice) {}
    }

    /**
     * Both outcomes set the outcome-specific key before startConnection, so the logged event names
     * the result. For example, type 1 with a success logs "pro_fast_pair_success".
     */
    private val pairingListener = object : PairingController.PairingCallback {
        override fun onPairSucceeded(device: PairFilterDevice) {
            showPairSuccess()
            setPendingAction("pro_fast_pair_success", "standard_fast_pair_success")
            startConnection()
        }

        override fun onPairFailed() {
            showFailureState()
            setPendingAction("pro_fast_pair_failure", "standard_fast_pair_failure")
            startConnection()
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            pairService = (service as PairService.PairServiceBinder).service
            pairService?.stateMachine?.addCallback(scanListener)
            // Stops the service's own pair popup while this dialog is up; unbindPairService sets
            // it back to true.
            pairService?.stateMachine?.setNeedShowPairPopup(false)
            pairingController = PairingController(context, pairService)
            pairingController?.setPairingCallback(pairingListener)
            // Runs only after the controller and its callback are in place, so the callback can
            // start pairing.
            onConnected?.run()
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * These setup calls use the constructor device before any views exist.
     */
    init {
        setupDeviceState(device)
        setupBatteryState(device)
        setupDeviceImage(device)

        // BIND_AUTO_CREATE starts the service if it is not running. Binding
        // starts in init, before onCreate, so callbacks can arrive before the views exist.
        context.bindService(Intent(context, PairService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Writes the pixel size into the view's existing layout params and reassigns them so the
     * change applies. Callers convert from dp first: 76dp for the failure icon, 200dp otherwise.
     */
    private fun setViewSize(view: View, width: Int, height: Int) {
        val params = view.layoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
        view.requestLayout()
    }

    /**
     * Pairs whatever device is current, which may be a rescanned one; the result arrives through
     * pairingListener.
     */
    open fun notifyPairingDevice() {
        pairingController?.pair(device)
    }

    /**
     * Uses the saved name only when the device reports a changed name; otherwise it uses the type
     * default.
     */
    private fun getDeviceName(): String = if (!device.isChangedName) getDefaultDeviceName() else getSavedDeviceName()

    private fun getSavedDeviceName(): String {
        // The key is the classic address plus "_NAME" in the "ticpod_service_fastpair" prefs; a
        // missing key falls back to the default name.
        val name = "${device.classicDevice.address}_NAME"
        return PrefsHelper.getString(context, "ticpod_service_fastpair", name, getDefaultDeviceName())
    }

    /**
     * Types 1 to 4 have names; any other type, including 5, gets an empty string.
     */
    private fun getDefaultDeviceName(): String = when (deviceType.toInt()) {
        1 -> "TicPods 2 Pro"
        2 -> "TicPods 2"
        3 -> "TicPods 2 Pro+"
        4 -> "Torsazo Earbuds"
        else -> ""
    }

    /**
     * Shrinks the main image to 76dp with the failure icon and re-enables the button. The button
     * keeps its current listener, so after a rescan that is FindDeviceClickListener.
     */
    private fun showFailureState() {
        pairingAnimation?.cancelAnimation()
        pairingAnimation?.visibility = View.GONE
        resetProgressViews()
        val size = ViewMeasureUtils.dipToPx(context, 76.0f)
        setViewSize(mainDeviceImage!!, size, size)
        mainDeviceImage?.setImageResource(GestureDrawables.ic_pair_failed)
        titleText?.text = context.getString(GestureTextIds.pair_failed_title)
        statusText?.visibility = View.INVISIBLE
        closeImage?.visibility = View.VISIBLE
        actionButton?.visibility = View.VISIBLE
        actionButton?.isClickable = true
        actionButton?.isEnabled = true
        actionButton?.text = context.getString(GestureTextIds.pair_failed_action)
    }

    /**
     * Hides the main image in favour of the success group and fills the three battery indicators
     * from the device's power values.
     */
    private fun showPairSuccess() {
        pairingAnimation?.cancelAnimation()
        pairingAnimation?.visibility = View.GONE
        resetProgressViews()
        val size = ViewMeasureUtils.dipToPx(context, 200.0f)
        setViewSize(mainDeviceImage!!, size, size)
        updateDeviceName()
        statusText?.visibility = View.INVISIBLE
        mainDeviceImage?.visibility = View.GONE
        findViewById<View>(GestureViewIds.fast_pair_success).visibility = View.VISIBLE
        // power1, power2 and power3 feed the left, right and case views; the icon gets the value
        // as an int, and the text gets the raw value through the percent format.
        val left = device.power1
        val right = device.power2
        val case = device.power3
        leftBatteryView?.setBattery(left.toInt())
        rightBatteryView?.setBattery(right.toInt())
        caseBatteryView?.setBattery(case.toInt())
        leftBatteryText?.text = context.getString(GestureTextIds.battery_percent_format, left)
        rightBatteryText?.text = context.getString(GestureTextIds.battery_percent_format, right)
        caseBatteryText?.text = context.getString(GestureTextIds.battery_percent_format, case)
        closeImage?.visibility = View.VISIBLE
        actionButton?.visibility = View.VISIBLE
        actionButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Chooses the launch path by whether an account id is present, and dismisses the
                // dialog in both cases.
                if (TextUtils.isEmpty(UserSession.getAccountId())) {
                    launchWithoutAccount()
                } else {
                    launchWithAccount()
                }
                safeDismiss()
            }
        })
        actionButton?.isClickable = true
        actionButton?.isEnabled = true
        actionButton?.text = context.getString(GestureTextIds.pair_success_action)
    }

    /**
     * Hides the open-case hint and stops the arrow; used by both result screens and by the rescan.
     */
    private fun resetProgressViews() {
        errorText?.visibility = View.GONE
        arrowAnimation?.cancelAnimation()
        arrowAnimation?.visibility = View.GONE
    }

    /**
     * Reverses onServiceConnected. The pairService calls are skipped if the service never
     * connected, but unbindService runs in every case.
     */
    open fun unbindPairService() {
        pairingAnimation?.cancelAnimation()
        pairingController?.release()
        pairService?.stateMachine?.setNeedShowPairPopup(true)
        pairService?.stateMachine?.unregisterPhoneListener(scanListener)
        context.unbindService(serviceConnection)
    }

    /**
     * Only turns off the service's pair popup flag, the same as pauseScanning.
     */
    fun disableScanning() {
        pairService?.stateMachine?.setNeedShowPairPopup(false)
    }

    /**
     * Ignores scans without isPressKey; otherwise it adopts the scanned device as current.
     */
    private fun onRescannedDevice(scannedDevice: PairFilterDevice) {
        Logger.info("FastPairDialog_New", "onRescanedDevice: ${scannedDevice.isPressKey}")
        if (!scannedDevice.isPressKey) return
        this.device = scannedDevice
        if (rescanPending) {
            // Clearing the flag before posting means a second matching scan cannot post another
            // RescanRunnable while the open-case prompt is not pending.
            rescanPending = false
            handler.post(RescanRunnable(scannedDevice))
        }
    }

    fun pauseScanning() {
        pairService?.stateMachine?.setNeedShowPairPopup(false)
    }

    /**
     * Logs pendingAction with zero durations. It runs once in onCreate and again after each
     * pairing result.
     */
    private fun startConnection() {
        tracker()?.logDuration(pageName(), pendingAction, 0L, 0L, null, null)
    }

    override fun setupWindow(window: Window?) {
        // Requires a non-null window, then applies the dialog animation style and clears the decor
        // padding.
        val params = buildLayoutParams(window!!)
        params.windowAnimations = StyleIds.fast_pair_dialog_animation
        window.attributes = params
        clearDecorPadding(window)
    }

    /**
     * Locks the button on a pairing label and starts the looping animation before calling
     * notifyPairingDevice, so the view is already in its busy state when pairing begins.
     */
    private fun updatePairingView() {
        updateDeviceName()
        statusText?.visibility = View.VISIBLE
        closeImage?.visibility = View.GONE
        actionButton?.text = context.getString(GestureTextIds.pairing_in_progress)
        actionButton?.visibility = View.VISIBLE
        actionButton?.isEnabled = false
        actionButton?.isClickable = false
        val size = ViewMeasureUtils.dipToPx(context, 200.0f)
        setViewSize(mainDeviceImage!!, size, size)
        // Takes the colour from the current device but the type from the original one.
        mainDeviceImage?.setImageResource(BaseBatteryDialog.ResourceMapper.deviceImage(device.realColor, deviceType))
        pairingAnimation?.visibility = View.VISIBLE
        pairingAnimation?.playAnimation()
        notifyPairingDevice()
    }

    private fun updateDeviceName() {
        if (getSavedDeviceName() == null) {
            titleText?.text = getDefaultDeviceName()
        } else {
            titleText?.text = getSavedDeviceName()
        }
    }

    /**
     * Only types 1 and 2 change the key; for example, type 3 keeps the previous value, or an empty
     * string.
     */
    private fun setPendingAction(proAction: String, standardAction: String) {
        when (deviceType.toInt()) {
            1 -> pendingAction = proAction
            2 -> pendingAction = standardAction
        }
    }

    /**
     * Shows the open-case prompt with the arrow animation and hides the button. It then sets
     * rescanPending so the next key-press scan of this device resumes pairing, and logs result
     * "1".
     */
    private fun showFailure() {
        titleText?.text = context.getString(GestureTextIds.open_case_prompt)
        val size = ViewMeasureUtils.dipToPx(context, 200.0f)
        setViewSize(mainDeviceImage!!, size, size)
        mainDeviceImage?.setImageResource(BaseBatteryDialog.ResourceMapper.openCaseImage(device.realColor, deviceType))
        actionButton?.visibility = View.GONE
        errorText?.visibility = View.VISIBLE
        arrowAnimation?.visibility = View.VISIBLE
        arrowAnimation?.playAnimation()
        rescanPending = true
        startPairingWithResult("1")
    }

    /**
     * Logs the close event; the close button calls this only when no rescan is pending.
     */
    private fun startPairing() {
        val action = when (deviceType.toInt()) {
            1 -> PairStrings.proCloseEvent().first
            2 -> PairStrings.standardCloseEvent().first
            else -> PairStrings.defaultEvent().first
        }
        tracker()?.logEvent(pageName(), action, PairStrings.standardCloseEvent().second, null, null)
    }

    /**
     * Logs the open-case event with the given result string, "1" or "0" from the callers here.
     */
    private fun startPairingWithResult(result: String) {
        val action = when (deviceType.toInt()) {
            1 -> PairStrings.proOpenCaseEvent().first
            2 -> PairStrings.standardOpenCaseEvent().first
            else -> PairStrings.defaultEvent().first
        }
        tracker()?.logEvent(pageName(), action, PairStrings.standardOpenCaseEvent().second, result, null)
    }

    /**
     * Inflates the layout, binds the views and listeners, sets up the battery section for the
     * device, then logs the initial pendingAction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(GestureLayouts.dialog_fast_pair)

        titleText = findViewById(GestureViewIds.tv_title)
        statusText = findViewById(GestureViewIds.tv_status)
        pairingAnimation = findViewById(GestureViewIds.pairing_anim)
        arrowAnimation = findViewById(GestureViewIds.arrow_anim)
        mainDeviceImage = findViewById(GestureViewIds.device_image)
        mainDeviceImage?.setImageResource(BaseBatteryDialog.ResourceMapper.deviceImage(device.realColor, deviceType))
        errorText = findViewById(GestureViewIds.tv_error)
        actionButton = findViewById(GestureViewIds.action_button)
        closeImage = findViewById(GestureViewIds.iv_close)
        closeImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Closing while waiting for the case skips the close event, because the open-case
                // event was already logged.
                if (!rescanPending) {
                    startPairing()
                }
                this@FastPairDialog.safeDismiss()
            }
        })

        titleText?.text = context.getString(GestureTextIds.device_found_title, getDeviceName())
        // A repeat count of -1 makes the Lottie animation loop until cancelAnimation is called.
        pairingAnimation?.repeatCount = -1
        pairingAnimation?.setAnimation("csr/twogen/fastpair_paring_anim.json")
        arrowAnimation?.repeatCount = -1
        arrowAnimation?.setAnimation("csr/twogen/fastpair_arrow_open_press_case.json")
        // The first button press launches a find-device activity for type 4 or 5, then shows the
        // open-case prompt for every type.
        actionButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (device.realType.toInt() == 4) {
                    titleText?.text = context.getString(GestureTextIds.device_found_title, "Torsazo Earbuds")
                    val intent = Intent()
                    intent.action = "com.torsazo.pair.FIND_DEVICE"
                    intent.addCategory("android.intent.category.DEFAULT")
                    context.startActivity(intent)
                } else if (device.realType.toInt() == 5) {
                    titleText?.text = context.getString(GestureTextIds.device_found_title, "Torsazo ANC")
                    val intent = Intent()
                    intent.action = "com.torsazo.pair.FIND_DEVICE_ANC"
                    intent.addCategory("android.intent.category.DEFAULT")
                    context.startActivity(intent)
                }
                showFailure()
            }
        })

        val batteryType = getBatteryType(device)
        leftBatteryView = findViewById(GestureViewIds.left_battery)
        rightBatteryView = findViewById(GestureViewIds.right_battery)
        caseBatteryView = findViewById(GestureViewIds.case_battery)
        leftBatteryText = findViewById(GestureViewIds.tv_left_battery)
        rightBatteryText = findViewById(GestureViewIds.tv_right_battery)
        caseBatteryText = findViewById(GestureViewIds.tv_case_battery)
        leftEarbudImage = findViewById(GestureViewIds.iv_left_earbud)
        singleEarbudImage = findViewById(GestureViewIds.iv_single_earbud)
        rightEarbudImage = findViewById(GestureViewIds.iv_right_earbud)
        pairedCaseImage = findViewById(GestureViewIds.iv_paired_case)
        chargingCaseImage = findViewById(GestureViewIds.iv_charging_case)
        leftEarbudImage?.setImageResource(BaseBatteryDialog.ResourceMapper.leftEarbudImage(device.realColor, deviceType))
        rightEarbudImage?.setImageResource(BaseBatteryDialog.ResourceMapper.rightEarbudImage(device.realColor, deviceType))
        chargingCaseImage?.setImageResource(BaseBatteryDialog.ResourceMapper.caseImage(device.realColor, deviceType))
        // The mirrored layout puts the battery-type image on the paired case and hides the right
        // battery for type 3. Otherwise it uses the single-earbud image and hides the left battery
        // for type 2.
        if (BaseBatteryDialog.ResourceMapper.isMirroredLayout()) {
            pairedCaseImage?.setImageResource(BaseBatteryDialog.ResourceMapper.batteryTypeImage(batteryType))
            if (batteryType == 3) {
                rightBatteryView?.visibility = View.GONE
                rightBatteryText?.visibility = View.GONE
            }
        } else {
            singleEarbudImage?.setImageResource(BaseBatteryDialog.ResourceMapper.batteryTypeImage(batteryType))
            if (batteryType == 2) {
                leftBatteryView?.visibility = View.GONE
                leftBatteryText?.visibility = View.GONE
            }
        }
        // Logs an empty key unless the secondary constructor preselected one for type 1 or 2.
        startConnection()
    }

}
