/*
 * Shows a dialog that asks the user to enable location access for fast pairing and offers a
 * never-remind checkbox. The constructor inflates the layout, wires the ignore and OK buttons, and
 * makes the dialog non-cancelable, so those buttons are the only way out. Both buttons store the
 * never-remind flag when the box is ticked and then dismiss. OK also schedules a location check
 * through PairService's helper. show() checks the activity, the stored flag and hasPermission()
 * after a delay before displaying anything, and dismiss() cancels that pending check.
 */
package app.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torsazo.companion.aw.R
import com.torsazo.ticpod.service.PairService

class FastPairPermissionDialog(val activity: Activity) {

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread, and dismiss() can
     * remove it from this same handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val contentView: View by lazy {
        View.inflate(activity,
                     R.layout.dialog_fastpair_permission,
                     null)
    }

    private val dialog: AlertDialog by lazy {
        AlertDialog.Builder(activity).apply {
            setView(contentView)
        }.create()
    }

    /**
     * Reading contentView and dialog here forces both lazy values during construction, so the
     * views exist before either listener can fire.
     */
    init {
        contentView.apply {
            findViewById<TextView>(ResourceIds.tv_title).setText(R.string.ticpod_fastpair_needed_permission)
            findViewById<TextView>(ResourceIds.tv_content).setText(R.string.ticpod_fastpair_needed_permission_info)
            findViewById<CheckBox>(ResourceIds.check_agree).setText(R.string.ticpod_fastpair_never_remind)
            findViewById<TextView>(ResourceIds.tv_ignore).apply {
                setText(R.string.ticpod_fastpair_ignore)
                setOnClickListener(IgnoreClickListener(contentView, this@FastPairPermissionDialog))
            }
            findViewById<TextView>(ResourceIds.tv_ok).apply {
                setText(R.string.ticpod_fastpair_ok)
                setOnClickListener(PairClickListener(contentView, this@FastPairPermissionDialog))
            }
        }

        dialog.apply {
            // Both calls block back-press and outside-touch dismissal, so the stored flag is
            // written only through the buttons.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    /**
     * A nested class holding the owner, so it can reach the private dialog and
     * saveIgnorePreference().
     */
    private class IgnoreClickListener(private val contentView: View, private val owner: FastPairPermissionDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            contentView.findViewById<CheckBox>(ResourceIds.check_agree).apply {
                if (isChecked) {
                    owner.saveIgnorePreference()
                }
            }
            owner.dialog.dismiss()
        }
    }

    private class PairClickListener(private val contentView: View, private val owner: FastPairPermissionDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            contentView.findViewById<CheckBox>(ResourceIds.check_agree).apply {
                if (isChecked) {
                    owner.saveIgnorePreference()
                }
            }

            // The location check is scheduled on the owner's activity before the dialog closes.
            PairService.LocationPermissionHelper().apply {
                scheduleLocationCheck(owner.activity)
            }

            owner.dialog.dismiss()
        }
    }

    fun show() {
        // Waits 1500 ms, then checks all three conditions at that moment rather than when show()
        // was called.
        handler.postDelayed({
                                // The activity can be destroyed during the delay, and showing a
                                // dialog on it then would fail.
                                val isValid = activity.isDestroyed.not()
                                val clickListenerNotExecuted = readIgnorePreference().not()
                                val noLocationPermission = hasPermission().not()
                                Logger.debug("FastPairPermission", "$isValid, $clickListenerNotExecuted, $noLocationPermission")
                                if (isValid && clickListenerNotExecuted && noLocationPermission) {
                                    dialog.show()
                                }
                            },
                            1500)
        // Runs right away, not after the delay, and asks LocationService for a fix whenever the
        // checkMissing result is true.
        if (hasPermissionGroup()) {
            LocationService.getInstance().requestLocation()
        }
    }

    private fun saveIgnorePreference() {
        PrefsHelper.putBoolean(activity,
                     "ticpod_service_fastpair",
                     "KEY_IGNORE_SET_FASTPAIR_PERMISSION",
                     true)
    }

    /**
     * Defaults to false, so the dialog can appear until the user ticks the box and presses either
     * button.
     */
    private fun readIgnorePreference(): Boolean = PrefsHelper.getBoolean(activity, "ticpod_service_fastpair", "KEY_IGNORE_SET_FASTPAIR_PERMISSION", false)

    fun dismiss() {
        // A null token removes every callback and message queued on this handler, which cancels a
        // pending delayed show.
        handler.removeCallbacksAndMessages(null)
        dialog.dismiss()
    }

    private fun hasPermissionGroup(): Boolean = PermissionUtils.checkMissing(activity, *PermissionFilter.requiredPermissions)

    private fun hasPermission(): Boolean {
        // When location services are off, this returns false whatever the permission state, so
        // show() treats it as missing permission.
        if (LocationUtils.isLocationEnabled(activity)) {
            return hasPermissionGroup()
        }
        return false
    }

}
