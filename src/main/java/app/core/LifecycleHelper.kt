package app.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells a popup host when the user leaves it through the system: the home key dismisses it,
 * the recent-apps key cancels it (the system's close-dialogs broadcast while attached).
 */
class LifecycleHelper {

    interface DismissListener {
        fun onDismissed()
        fun onCancelled()
    }

    private val listeners = mutableListOf<DismissListener>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("reason")) {
                "homekey" -> listeners.toList().forEach { it.onDismissed() }
                "recentapps" -> listeners.toList().forEach { it.onCancelled() }
            }
        }
    }

    fun addListener(listener: DismissListener) {
        listeners.add(listener)
    }

    fun attach(activity: Activity) {
        activity.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun detach(activity: Activity) {
        activity.unregisterReceiver(receiver)
    }
}
