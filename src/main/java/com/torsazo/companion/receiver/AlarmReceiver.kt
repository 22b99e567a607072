/*
 * On each broadcast it receives, logs the event and, when the scoring manager says scoring should
 * be shown, opens the scoring dialog, passing true only when the region is not oversea.
 */
package com.torsazo.companion.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.base.settings.RegionSettings
import com.torsazo.companion.ui.ScoringDialogActivity
import scoring.ScoringManager

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LogUtil.e("AlarmReceiver", "checkShowAppShare onReceive ")
        if (ScoringManager.getInstance().shouldShowScoring()) {
            ScoringDialogActivity.start(context, RegionSettings.isOversea().not())
        }
    }

    companion object
}
