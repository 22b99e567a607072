package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.torsazo.android.common.ui.widget.BatteryIconView
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

/**
 * Fast pair dialog for second-generation earbuds:
 * - Binds [PairService] and creates a [PairingController]
 * - Animates pairing, shows success with bud battery levels or a failure state
 * - Optionally invokes a Runnable once the service is connected
 * - Sends analytics view and click events
 */
class KeyPressedPairDialog : BaseBatteryDialog {

    // ------------- Core state -------------
    @Volatile
    private lateinit var device: PairFilterDevice                  // Device being paired
    /**
     * Read once from the device given to the constructor; later device replacements never change
     * it.
     */
    private val deviceType: Byte                              // Cached device type byte extracted from device.
    private var completionAction: Runnable? = null                  // Optional Runnable executed when the service connects
    private var selectedName: String = ""                   // Analytics key selected per device type
    /**
     * Once set, it also stops the close click event from being sent.
     */
    private var retried = false                                   // Whether the action button was already pressed

    // Scan results that did not match this device
    @Volatile
    private var scanCount = 0L

    /**
     * Null until the service connects, so a click before that starts no pairing.
     */
    private var fastPairController: PairingController? = null       // Controller that runs the pairing

    // Service references
    private var pairService: PairService? = null                   // Bound pairing service

    // ------------- Views -------------
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var deviceImage: ImageView? = null
    private var animationView: LottieAnimationView? = null         // Pairing/connecting animation
    private var backImage: ImageView? = null                       // Close button image
    private var actionButton: Button? = null                       // Primary action button

    // Battery indicators (left/middle/right)
    private var leftBattery: BatteryIconView? = null
    private var middleBattery: BatteryIconView? = null
    private var rightBattery: BatteryIconView? = null
    private var leftBatteryText: TextView? = null
    private var middleBatteryText: TextView? = null
    private var rightBatteryText: TextView? = null

    // Images chosen by device color and type
    private var extraImage: ImageView? = null
    private var fallbackImage: ImageView? = null
    private var imageLeft: ImageView? = null
    private var imageMiddle: ImageView? = null
    private var imageRight: ImageView? = null

    /**
     * Observer hooked into PairingController:
     * - On success: stop the animation and show the battery summary
     * - On failure: show the failure state and enable the retry button
     * - Send the view analytics event after either result
     */
    private val controllerListener: PairingController.PairingCallback = object : PairingController.PairingCallback {
            override fun onPairSucceeded(pairFilterDevice: PairFilterDevice) {
                showSuccess()
                pickSelectedName("pro_fast_pair_success", "standard_fast_pair_success")
                sendViewStat()
            }

            override fun onPairFailed() {
                showFailure()
                pickSelectedName("pro_fast_pair_failure", "standard_fast_pair_failure")
                sendViewStat()
            }
        }

    /**
     * Callback from [PairService]'s pair engine:
     * - Updates the local device and scanCount, closes the dialog when the device is charging,
     *   after 30 non-matching results or on reset
     */
    private val scanListener: FastPairCallbacks = object : FastPairCallbacks {
            override fun onDeviceFound(device: PairFilterDevice?) {
                // Counts results that are null or for a different classic device as misses.
                if (device == null || device.classicDevice != this@KeyPressedPairDialog.device.classicDevice) {
                    scanCount++
                    if (scanCount == 30L) {
                        safeDismiss()
                    }
                }
            }

            override fun onDeviceSelected(device: PairFilterDevice) {
                Logger.info(
                    "FastPairDialog_Pair", """
         actionLeScanFinished: ${device.isCharging}
         ${device.classicDevice}
         ${this@KeyPressedPairDialog.device.classicDevice}
         """.trimIndent()
                )
                // A matching result replaces the stored device, so later battery values and titles
                // come from the newest scan.
                if (device.classicDevice == this@KeyPressedPairDialog.device.classicDevice) {
                    if (pairService != null) {
                        val sm: Csr2GenPairController? = pairService!!.getStateMachine()
                        sm?.saveDeviceEarbudType(device)
                    }
                    this@KeyPressedPairDialog.device = device
                    scanCount = 0
                    if (device.isCharging) {
                        safeDismiss()
                    }
                }
                // Compared against the possibly just-replaced device; closes when its linked
                // device reports charging.
                if (device.classicDevice2 == this@KeyPressedPairDialog.device.classicDevice && device.isCharging) {
                    safeDismiss()
                }
            }

            override fun onReset() {
                safeDismiss()
            }

            override fun onReady(device: PairFilterDevice, bleDevice: com.torsazo.ticpod.ble.fastble.data.BleDevice) {}
        }

    /**
     * Connection to PairService: turns off the service's own pair popup, registers [scanListener],
     * creates the controller and then runs any completion Runnable.
     */
    private val serviceConnection: ServiceConnection

    // ------------- Constructors -------------
    constructor(
        context: Context?,
        sharedDevice: PairFilterDevice,
        themeResId: Int,
        cancelable: Boolean
    ) : super(context!!, themeResId, cancelable) {

        device = sharedDevice
        deviceType = device.realType
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                // A null or foreign binder makes this cast throw.
                pairService = (iBinder as PairService.PairServiceBinder).getService()
                if (pairService != null) {
                    val sm: Csr2GenPairController? = pairService!!.getStateMachine()
                    // The service's own popup is turned off while this dialog handles pairing;
                    // release turns it back on.
                    sm?.setNeedShowPairPopup(false)
                }
                if (pairService != null) {
                    val sm: Csr2GenPairController? = pairService!!.getStateMachine()
                    sm?.addCallback(scanListener)
                }
                // Created even if pairService is null.
                fastPairController = PairingController(context, pairService)
                if (fastPairController != null) {
                    fastPairController!!.setPairingCallback(controllerListener)
                }
                // completionAction is assigned only after this constructor returns, so it runs
                // only if the connection arrives later.
                if (completionAction != null) {
                    completionAction!!.run()
                }
            }

            // Nothing is cleared here; pairService and the controller stay referenced after a
            // disconnect.
            override fun onServiceDisconnected(componentName: ComponentName?) {
            }
        }
        val intent = Intent(context, PairService::class.java)
        // Bound for the dialog's whole life; release must be called to unbind.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Same as the base constructor, plus a [Runnable] that is run once the pairing service is connected.
     */
    constructor(
        context: Context,
        sharedDevice: PairFilterDevice,
        themeResId: Int,
        cancelable: Boolean,
        runnable: Runnable
    ) : this(context, sharedDevice, themeResId, cancelable) {
        // Only this constructor sets an initial analytics key; with the other, selectedName stays
        // empty until a pairing result.
        completionAction = runnable
        pickSelectedName("pro_fast_pair", "standard_fast_pair")
    }

    /**
     * Cleanup:
     * - Stops animation, stops the controller, re-enables the service's pair popup,
     *   removes scan listener, unbinds service.
     */
    fun release() {
        // Order: stop UI and controller, restore the service popup, detach scanListener, then
        // unbind.
        animationView?.cancelAnimation()
        fastPairController?.release()

        pairService?.let { svc ->
            svc.getStateMachine()?.setNeedShowPairPopup(true)
            svc.getStateMachine()?.unregisterPhoneListener(scanListener)
        }
        context.unbindService(serviceConnection)
    }

    /**
     * Turns off the service's own pair popup.
     */
    fun pauseScanning() {
        pairService?.let { svc ->
            svc.getStateMachine()?.setNeedShowPairPopup(false)
        }
    }

    /**
     * Turns off the service's own pair popup.
     */
    fun hidePairPopup() {
        pairService?.let { svc ->
            svc.getStateMachine()?.setNeedShowPairPopup(false)
        }
    }

    /**
     * Action button: starts pairing with the device.
     */
    private var actionClickListener: View.OnClickListener = View.OnClickListener { view ->
        // Show the pairing hint
        subtitleText?.setVisibility(View.VISIBLE)
        subtitleText?.setText(Strings.LONG_PAIR_TIP)

        // Enlarge the device image while pairing
        val size = ViewMeasureUtils.dipToPx(getContext(), 200f)
        // Throws if the click arrives before onCreate has set deviceImage.
        triggerResize(deviceImage!!, size, size)
        deviceImage?.setImageResource(
            BaseBatteryDialog.ResourceMapper.deviceImage(device.realColor, deviceType)
        )

        // Disable button during attempt
        actionButton?.setClickable(false)
        actionButton?.setEnabled(false)
        refreshTitle()
        backImage?.setVisibility(View.GONE)

        actionButton?.setText(getContext().getString(Strings.CANCEL))

        animationView?.setVisibility(View.VISIBLE)
        animationView?.playAnimation()

        // Analytics: "1" for the first attempt, "0" afterwards
        val retryParam = if (retried) "0" else "1"
        sendSecondaryStat(retryParam)
        retried = true

        // Does nothing if the service has not connected yet.
        fastPairController?.pair(device)

    }

    // Close button: sends the close event unless pairing was started, then closes.
    private var backClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (!this.retried) {
            this.sendPrimaryStat()
        }

        safeDismiss()
    }

    private var continueClickListener: View.OnClickListener = View.OnClickListener { view ->
                if (TextUtils.isEmpty(UserSession.getUserId())) {
                    launchWithoutAccount()
                } else {
                    launchWithAccount()
                }
                safeDismiss()
            }

    /**
     * Resizes the view to the given width and height.
     */
    private fun triggerResize(view: View, width: Int, height: Int) {
        // Needs the view to already have layout params, which onCreate's inflated layout provides.
        val params: ViewGroup.LayoutParams = view.getLayoutParams()
        params.width = width
        params.height = height
        view.setLayoutParams(params)
        view.requestLayout()
    }

    /**
     * Shows the failure state and enables the retry button.
     */
    private fun showFailure() {
        // Stop animation, shrink the device image
        animationView?.cancelAnimation()
        animationView?.setVisibility(View.GONE)
        val size = ViewMeasureUtils.dipToPx(getContext(), 76f)
        triggerResize(deviceImage!!, size, size)
        deviceImage?.setImageResource((com.torsazo.ticpod.R.drawable.ticpod_pair_disconnect))

        titleText?.setText(getContext().getString(Strings.CONNECTION_FAILED))
        subtitleText?.setVisibility(View.INVISIBLE)
        backImage?.setVisibility(View.VISIBLE)
        actionButton?.setClickable(true)
        actionButton?.setEnabled(true)
        actionButton?.setText(getContext().getString(Strings.RETRY))
    }

    /**
     * Shows “Connected” summary and per-bud batteries.
     */
    private fun showSuccess() {
        refreshTitle()
        subtitleText?.setVisibility(View.INVISIBLE)

        // Hide the device image and show the left/middle/right battery panel
        animationView?.cancelAnimation()
        animationView?.setVisibility(View.GONE)

        deviceImage?.setVisibility(View.GONE)
        val statusView = findViewById<View>(com.torsazo.ticpod.R.id.fast_pair_success)
        statusView.setVisibility(View.VISIBLE)

        // Values come from the latest matching scan result, since onDeviceSelected may have
        // replaced the device.
        val leftPct = this.device.power1.toInt()
        val midPct = this.device.power2.toInt()
        val rightPct = this.device.power3.toInt()
        leftBattery?.setBattery(leftPct)
        middleBattery?.setBattery(midPct)
        rightBattery?.setBattery(rightPct)
        leftBatteryText?.setText(getContext().getString(Strings.BATTERY_PCT_FMT, leftPct))
        middleBatteryText?.setText(getContext().getString(Strings.BATTERY_PCT_FMT, midPct))
        rightBatteryText?.setText(getContext().getString(Strings.BATTERY_PCT_FMT, rightPct))


        backImage?.setVisibility(View.VISIBLE)

        // Only success swaps the listener, so after a failure the same button retries with
        // actionClickListener.
        actionButton?.setOnClickListener(continueClickListener)
        actionButton?.setClickable(true)
        actionButton?.setEnabled(true)
        actionButton?.setText(getContext().getString(Strings.CONTINUE_TEXT))
    }

    /**
     * Shows the saved name when the device was renamed, else the type name ([getDeviceTypeName]).
     */
    private fun refreshTitle() {
        // Either branch sets the title; a missing saved name falls back to the type name.
        if (!this.device.isChangedName) {
            this.titleText?.setText(getDeviceTypeName())
        } else {
            val name = getDeviceName()
            this.titleText?.setText(name)
        }
    }

    // ------------- UX state helpers -------------

    /**
     * Reads the saved name from preferences, falling back to the type name.
     */
    private fun getDeviceName() : String{
        // The key is the classic device address plus "_NAME" in the "ticpod_service_fastpair"
        // preferences.
        var address = device.classicDevice.address + "_NAME"
        return PrefsHelper.getString(
            context,"ticpod_service_fastpair", address,
            getDeviceTypeName()
        )
    }

    /**
     * Creates a label like “TicPods 2 Pro+”.
     */
    private fun getDeviceTypeName() : String{
        // Only types 1 to 3 have a name; any other type gives an empty title.
        return when (deviceType.toInt()) {
            1 -> "TicPods 2 Pro"
            2 -> "TicPods 2"
            3 -> "TicPods 2 Pro+"
            else ->  ""
        }
    }

    // ------------- Analytics helpers -------------

    /**
     * Chooses the analytics key for the device type (pro or standard).
     */
    private fun pickSelectedName(prefix3: String, prefix2: String) {
        // Only types 1 and 2 set a key; any other type keeps the previous value, possibly empty.
        when (deviceType.toInt()) {
            2 -> selectedName = prefix2
            1 -> selectedName = prefix3
        }
    }

    /**
     * Sends the view analytics event for [selectedName].
     */
    fun sendViewStat() {
        tracker()?.logDuration(pageName(), selectedName
            ,0 ,0
            , null,null)
    }

    /**
     * Sends the close click event.
     */
    private fun sendPrimaryStat() {
        // Type 3 and unknown types share the default event name.
        val primaryActionName = when (deviceType.toInt()) {
            1 -> PairStrings.proCloseEvent().first
            2 -> PairStrings.standardCloseEvent().first
            3 -> PairStrings.defaultEvent().first
            else -> PairStrings.defaultEvent().first
        }
        tracker()?.logEvent(pageName(), primaryActionName, PairStrings.standardCloseEvent().second
             , null, null)
    }

    /**
     * Sends the action button click event.
     */
    private fun sendSecondaryStat(action: String?) {
        val secondaryActionName = when (deviceType.toInt()) {
            1 -> PairStrings.proConnectEvent().first
            2 -> PairStrings.standardConnectEvent().first
            3 -> PairStrings.defaultEvent().first
            else -> PairStrings.defaultEvent().first
        }
        tracker()?.logEvent(pageName(), secondaryActionName
            , PairStrings.standardConnectEvent().second, action
            , null)
    }

    // ------------- Lifecycle -------------
    /**
     * Sets the window animation and applies the base window setup.
     */
    override fun setupWindow(window: Window?) {
        val lp = buildLayoutParams(window!!)
        lp.windowAnimations = StyleIds.dialogAnimation
        window.attributes = lp
        clearDecorPadding(window)
    }

    /**
     * Inflates layout, wires views, configures battery visibility based on the layout type,
     * sets image drawables by device color and type, then sends the view analytics event.
     */
    override fun onCreate(bundle: Bundle?) {
        // Prepare the window before the content is set
        requestNoTitle(window)
        super.onCreate(bundle)
        // The content must be set before any findViewById below.
        setContentView(GestureLayouts.fastPairDialog)

        // Header texts
        titleText = findViewById<TextView>(com.torsazo.ticpod.R.id.khr_ticpod_dialog_header_title_text)
        subtitleText = findViewById<TextView>(com.torsazo.ticpod.R.id.khr_ticpod_dialog_header_sub_text)

        // Device image, chosen by color and type
        deviceImage = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_ticpod_dialog_header_image)
        deviceImage?.setImageResource(
            BaseBatteryDialog.ResourceMapper.deviceImage(device.realColor, deviceType)
        )

        // Pairing animation (repeat indefinitely)
        animationView = findViewById<LottieAnimationView>(com.torsazo.ticpod.R.id.khr_watch_popup_connecting_bluth_animation)
        animationView?.setRepeatCount(-1)
        animationView?.setAnimation("csr/twogen/fastpair_paring_anim.json")

        // Close button
        backImage = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_ticpod_dialog_header_back_image)
        backImage?.setOnClickListener(backClickListener)

        // Bottom action button
        actionButton = findViewById<View>(com.torsazo.ticpod.R.id.khr_ticpod_dialog_action_button) as Button
        actionButton?.setOnClickListener(actionClickListener)

        // Layout type decides which battery slot is hidden
        val sensorsType = getBatteryType(device)

        // The battery views are looked up before the layout check below hides some of them.
        leftBattery = findViewById<BatteryIconView>(com.torsazo.ticpod.R.id.watch_popup_connected_left_bluth_status_battery_icon)
        middleBattery = findViewById<BatteryIconView>(com.torsazo.ticpod.R.id.watch_popup_connected_middle_bluth_status_battery_icon)
        rightBattery = findViewById<BatteryIconView>(com.torsazo.ticpod.R.id.watch_popup_connected_right_bluth_status_battery_icon)
        leftBatteryText = findViewById<TextView>(com.torsazo.ticpod.R.id.watch_popup_connected_left_bluth_status_battery_value)
        middleBatteryText = findViewById<TextView>(com.torsazo.ticpod.R.id.watch_popup_connected_middle_bluth_status_battery_value)
        rightBatteryText = findViewById<TextView>(com.torsazo.ticpod.R.id.watch_popup_connected_right_bluth_status_battery_value)

        // Images of the success state
        extraImage = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_watch_popup_connected_bluth_image)
        fallbackImage = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_ticpod_dialog_action_image)
        imageLeft = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_watch_popup_connected_left_bluth_image)
        imageMiddle = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_watch_popup_connected_middle_bluth_image)
        imageRight = findViewById<ImageView>(com.torsazo.ticpod.R.id.khr_watch_popup_connected_right_bluth_image)

        extraImage?.setImageResource(
            BaseBatteryDialog.ResourceMapper.caseImage(device.realColor, deviceType)
        )
        imageLeft?.setImageResource(
            BaseBatteryDialog.ResourceMapper.leftEarbudImage(device.realColor, deviceType)
        )
        imageRight?.setImageResource(
            BaseBatteryDialog.ResourceMapper.rightEarbudImage(device.realColor, deviceType)
        )

        // The layout decides which view shows the type image and which battery slot may be hidden
        if (BaseBatteryDialog.ResourceMapper.isMirroredLayout()) {
            // In the new layout the type image goes in the middle slot, and type 3 hides the
            // middle battery.
            imageMiddle?.setImageResource(
                BaseBatteryDialog.ResourceMapper.batteryTypeImage(sensorsType)
            )
            if (sensorsType == 3) {
                middleBattery?.setVisibility(View.GONE)
                middleBatteryText?.setVisibility(View.GONE)
            }
        } else {
            // In the old layout the type image goes in the action image, and type 2 hides the left
            // battery.
            fallbackImage?.setImageResource(
                BaseBatteryDialog.ResourceMapper.batteryTypeImage(sensorsType)
            )
            if (sensorsType == 2) {
                leftBattery?.setVisibility(View.GONE)
                this.leftBatteryText?.setVisibility(View.GONE)
            }
        }

        // View analytics after the view tree is ready
        sendViewStat()
    }

    override fun show() {
        super.show()
        // Runs on every show, so a rename saved since the last show appears in the title.
        refreshTitle()
    }
}
