package app.core

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

abstract class BaseBatteryDialog(
    context: Context,
    theme: Int,
    private val overlay: Boolean
) : AlertDialog(context, theme) {

    abstract fun setupWindow(window: Window?)

    override fun onCreate(savedInstanceState: Bundle?) {
        val window = this.window
        Logger4.info("FastPairDialog", "onCreate: $window")
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        if (overlay) {
            // TYPE_APPLICATION_OVERLAY exists only from API 26; older releases need TYPE_PHONE.
            val type =
                if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            window?.setType(type)
        }
        // Subclasses only get a non-null window.
        window?.let { setupWindow(it) }
    }

    /**
     * Window features must be requested before the content view is set, or requestFeature throws.
     */
    protected fun requestNoTitle(window: Window?) {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Edits the window's attributes object in place: full width, content height, bottom of the
     * screen.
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
     * Dismisses only when showing, whatever the owner activity's state, and logs any exception
     * instead of throwing.
     */
    protected fun safeDismiss() {
        try {
            val activity = this.ownerActivity
            Logger4.info("FastPairDialog", "${activity?.isFinishing}, ${activity?.isDestroyed}")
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
            Logger4.warn("FastPairDialog", "safe dismiss: ", e)
        }
    }

    /**
     * What the earbuds' model and colour look like.
     */
    object ResourceMapper {

        /**
         * The model code of a second-generation Bluetooth name: 1 Pro, 2 Pro+, 0 the standard
         * model (the real type of the advertisement).
         */
        fun toByteCode(deviceName: String?): Byte = when {
            DeviceNames.isProPlus(deviceName) -> 2
            DeviceNames.isPro(deviceName) -> 1
            else -> 0
        }
    }

    companion object {
        val mapper = ResourceMapper
    }
}
