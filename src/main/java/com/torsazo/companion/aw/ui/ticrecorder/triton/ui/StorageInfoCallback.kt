/*
 * Logs the boolean result of sending a storage-info request under a fixed tag, and does nothing
 * else with it.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import app.core.BoolCallback
import app.core.Logger

object StorageInfoCallback : BoolCallback {

    private const val TAG = "WifiSyncActivity"

    override fun onResult(result: Boolean) {
        Logger.log(TAG, "requestStorageInfo sendResult = %b", result)
    }

}
