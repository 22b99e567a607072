/*
 * Handles clicks on the history, offline and cancel rows of a TranslateBottomSheet. Its properties
 * find the three rows under the sheet's root, then init registers this listener on all of them and
 * hides the offline row. Every handled click logs and dismisses the sheet; the history click first
 * opens CommunicateHistoryActivity.
 */
package app.core

import android.view.View
import com.torsazo.ticpod.ui.tools.ai.translate.view.CommunicateHistoryActivity

class TranslateSheetClickListener(private val sheet: TranslateBottomSheet) : View.OnClickListener {

    private val root: View = sheet.root

    private val context = root.context

    private val historyView: View = root.findViewById(ViewIds.llDialogHistory)

    private val offlineView: View = root.findViewById(ViewIds.llDialogOffline)

    private val cancelView: View = root.findViewById(ViewIds.llDialogCancel)

    private fun setListeners() {
        historyView.setOnClickListener(this)
        offlineView.setOnClickListener(this)
        cancelView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id falls through, and the sheet stays open.
        when (v?.id) {
            // offline
            ViewIds.llDialogOffline -> {
                Logger.log(TAG, "click offline")
                sheet.dismiss()
            }
            // history
            ViewIds.llDialogHistory -> {
                Logger.log(TAG, "click history")
                // Uses the context taken from the sheet's root, and starts the activity before
                // dismissing the sheet.
                CommunicateHistoryActivity.start(context)
                sheet.dismiss()
            }
            // cancel
            ViewIds.llDialogCancel -> {
                Logger.log(TAG, "click cancel")
                sheet.dismiss()
            }
        }
    }

    companion object {
        private const val TAG = "TranslateBottomSheet"
    }

    /**
     * Properties are initialized in declaration order, so this block must stay after them; moved
     * above, it would register on views that are not yet found.
     */
    init {
        setListeners()
        offlineView.visibility = View.GONE
    }
}
