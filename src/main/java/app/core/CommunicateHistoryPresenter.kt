/*
 * Fetches pages of the signed-in user's translation history for this client and can clear that
 * history, reporting each loaded page to the hosting activity. The activity must implement
 * Callback, because every result is cast to it. onCreate asks for the first page, and later pages
 * come from loadHistory with the id of the last record shown. onDestroy sets a flag that drops any
 * results arriving after it.
 */
package app.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import rx.Observer

/**
 * Loads and clears this client's translation history through the AI-tool API for the history
 * screen, which hears each loaded page (null when a load failed).
 */
class CommunicateHistoryPresenter(private val activity: AppCompatActivity) {

    interface Callback {
        fun onHistoryLoaded(response: HistoryRecordResponse?)
    }

    private val api by lazy { TicAiToolApiModule() }
    /**
     * Checked inside each observer so that a response arriving after onDestroy never reaches a
     * finished activity.
     */
    private var destroyed = false

    fun onCreate(savedInstanceState: Bundle?) {
        // An empty last id asks for the first page.
        loadHistory("")
    }

    fun onDestroy() {
        destroyed = true
    }

    fun setupToolbar(toolbar: Toolbar, navigationIcon: Int, title: String) {
        toolbar.setNavigationIcon(navigationIcon)
        toolbar.title = title
    }

    fun attachToolbar(toolbar: Toolbar) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** A page of PAGE_SIZE records after lastRecordId ("" for the first page). */
    fun loadHistory(lastRecordId: String) {
        // The user id and the client id are read at call time, so each page uses the session that
        // is current then.
        api.getHistoryMsg(UserSession.getUserId(), AppPrefs.getClientId(), lastRecordId, PAGE_SIZE,
            object : Observer<HistoryRecordResponse> {
                override fun onNext(response: HistoryRecordResponse) {
                    // This throws ClassCastException if the activity does not implement Callback.
                    if (!destroyed) (activity as Callback).onHistoryLoaded(response)
                }

                override fun onError(e: Throwable) {
                    // A failed load reaches the screen as a null page, which is how the screen
                    // tells it apart from a loaded one.
                    if (!destroyed) (activity as Callback).onHistoryLoaded(null)
                }

                override fun onCompleted() {}
            })
    }

    fun clearHistory() {
        api.deleteHistoryMsg(UserSession.getUserId(), AppPrefs.getClientId(), object : Observer<DeleteRecordResponse> {
            override fun onNext(response: DeleteRecordResponse) {}
            override fun onError(e: Throwable) {
                // A failed clear is only logged, and the screen is not told about it.
                Logger.w("CommunicateHistory", "clearHistory: $e")
            }
            override fun onCompleted() {}
        })
    }

    companion object {
        /**
         * Kept as a string to match the type of the page-size parameter that getHistoryMsg takes.
         */
        private const val PAGE_SIZE = "20"
    }
}
