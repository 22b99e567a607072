/*
 * Provides a shared base for earbud battery dialogs built on AlertDialog. onCreate stops outside
 * touches from dismissing the dialog and makes the window a system overlay when the overlay flag
 * is set. It then hands the window to the subclass's setupWindow, where the protected window
 * helpers are meant to be called. The setup helpers copy a PairFilterDevice into the shown-device,
 * battery and image fields, and getBatteryType with the nested ResourceMapper turns those values
 * into drawables.
 */
package app.core

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import java.util.Locale
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * When overlay is true the dialog can appear above other apps, which Android allows only with the
 * draw-over-other-apps permission.
 */
abstract class BaseBatteryDialog(
    context: Context,
    theme: Int,
    private val overlay: Boolean
) : AlertDialog(context, theme) {

    /**
     * Called from onCreate after super.onCreate and after any overlay type change, and only when
     * the dialog has a window.
     */
    abstract fun setupWindow(window: Window?)

    override fun onCreate(savedInstanceState: Bundle?) {
        val window = this.window
        Logger.info("FastPairDialog", "onCreate: $window")
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        if (overlay) {
            // TYPE_APPLICATION_OVERLAY exists from Android O (API 26) on; older releases use
            // TYPE_PHONE instead.
            val type =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            window?.setType(type)
        }
        window?.let { setupWindow(it) }
    }

    /**
     * Android applies requestFeature only before the window's content has been set.
     */
    protected fun requestNoTitle(window: Window?) {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Puts a full-width, content-height, bottom-anchored layout on the window's current attributes
     * object and returns it; the caller still passes it to setAttributes for it to take effect.
     */
    protected fun buildLayoutParams(window: Window): WindowManager.LayoutParams =
        window.getAttributes().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }

    protected fun clearDecorPadding(window: Window?) {
        window?.getDecorView()?.setPadding(0, 0, 0, 0)
    }

    /**
     * Dismisses only while the dialog is showing, whether or not the owner activity is alive; any
     * exception is logged as a warning rather than thrown.
     */
    protected fun safeDismiss() {
        try {
            val activity = this.ownerActivity
            Logger.info("FastPairDialog", "${activity?.isFinishing}, ${activity?.isDestroyed}")
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                if (isShowing) {
                    dismiss()
                }
                return
            }
            if (isShowing) {
                dismiss()
            }
        } catch (e: Exception) {
            Logger.warn("FastPairDialog", "safe dismiss: ", e)
        }
    }

    /** The earbuds the dialog shows: the device, its battery levels (-1: that earbud is absent) and image. */
    protected var shownDevice: PairFilterDevice? = null
    protected var batteryLevels = intArrayOf(-1, -1, -1)
    protected var deviceImageRes = 0

    protected fun setupDeviceState(device: PairFilterDevice) {
        shownDevice = device
    }

    protected fun setupBatteryState(device: PairFilterDevice) {
        batteryLevels = intArrayOf(device.power1.toInt(), device.power2.toInt(), device.power3.toInt())
    }

    protected fun setupDeviceImage(device: PairFilterDevice) {
        deviceImageRes = ResourceMapper.deviceImage(device.realColor, device.realType)
    }

    /** 1: both earbuds, 2: the left one is absent, 3: the right one is absent. */
    protected fun getBatteryType(device: PairFilterDevice): Int = when {
        // power1 is tested first, so when power1 and power2 are both -1 the result is 2, not 3.
        device.power1 < 0 -> 2
        device.power2 < 0 -> 3
        else -> 1
    }

    /** The app's tracker; null until CompanionTracker.init has run. */
    protected fun tracker(): TrackingService? = CompanionTracker.instance

    protected fun pageName(): String = "FastPairDialog"

    /** Signed in: the app's home screen. */
    protected fun launchWithAccount() {
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity.
        context.startActivity(Intent().setClassName(context, "com.torsazo.companion.aw.ui.main.HomeActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Not signed in: the sign-in screen. */
    protected fun launchWithoutAccount() {
        context.startActivity(Intent().setClassName(context, "app.core.LoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * What the earbuds' model and colour look like.
     */
    object ResourceMapper {

        /**
         * The colour and type arguments are ignored here and in the next four lookups; each
         * returns one fixed drawable.
         */
        fun deviceImage(color: Byte, type: Byte): Int = GestureDrawables.ic_fast_pair_earbuds

        fun openCaseImage(color: Byte, type: Byte): Int = GestureDrawables.ic_fast_pair_earbuds

        fun caseImage(color: Byte, type: Byte): Int = GestureDrawables.ic_fast_pair_earbuds

        fun leftEarbudImage(color: Byte, type: Byte): Int = GestureDrawables.ic_left_ear

        fun rightEarbudImage(color: Byte, type: Byte): Int = GestureDrawables.ic_right_ear

        /** The earbud(s) in the case: both, the right one only (2) or the left one only (3). */
        fun batteryTypeImage(batteryType: Int): Int = when (batteryType) {
            // Matches getBatteryType: type 2 (left absent) shows the right earbud, type 3 the
            // left, and 1 or any other value shows both.
            2 -> GestureDrawables.ic_right_ear
            3 -> GestureDrawables.ic_left_ear
            else -> GestureDrawables.ic_fast_pair_earbuds
        }

        /** Right-to-left locales lay the earbuds out mirrored. */
        fun isMirroredLayout(): Boolean =
            TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL

        /**
         * The model code of a second-generation Bluetooth name: 1 Pro, 2 Pro+, 0 the standard
         * model (the real type of the advertisement).
         */
        fun toByteCode(deviceName: String?): Byte = when {
            // Pro+ is tested first, so a name that isPro would also accept still maps to 2.
            DeviceNames.isProPlus(deviceName) -> 2
            DeviceNames.isPro(deviceName) -> 1
            else -> 0
        }
    }

    companion object {
        val mapper = ResourceMapper
    }
}
