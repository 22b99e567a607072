/*
 * Cancels a posted notification when the broadcast asks for a delete and carries a non-zero
 * notification id.
 */
package com.torsazo.companion.base

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        const val EXTRA_ACTION = "extra_action"
        const val EXTRA_ID = "extra_id"
        const val ACTION_DELETE = 1
    }



    override fun onReceive(context: Context, intent: Intent) {
        // A missing action extra reads as 0, which matches no action, so the broadcast is ignored.
        val action = intent.getIntExtra(EXTRA_ACTION, 0)
        if (action == ACTION_DELETE) {
            val id = intent.getIntExtra(EXTRA_ID, 0)
            // An id of 0 is treated as missing, so a notification posted with id 0 cannot be
            // cancelled through this receiver.
            if (id != 0) {
                context.getSystemService(NotificationManager::class.java).cancel(id)
            }
        }
    }
}
