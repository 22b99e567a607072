package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.os.Bundle
import android.widget.TextView
import app.core.ExitDialogPresenterView
import androidx.appcompat.app.AppCompatActivity
import app.core.GestureViewIds
import app.core.SpeechError
import app.core.SpeechResult
import app.core.TranslateBottomSheet
import app.core.TranslatePresenter
import app.core.TranslateResponse
import com.torsazo.companion.aw.R

/**
 * The earbuds' translate screen: what is said in a session is translated and shown in the
 * output view (TranslationResultUpdater), which plays its audio; the status line tells the mode,
 * the earbuds' link and errors.
 */
class TranslateActivity : AppCompatActivity(), TranslatePresenter.TranslateView {

    lateinit var speechPresenter: TranslatePresenter
    /** The mode and leave dialogs; a back press asks before leaving. */
    val exitDialogs by lazy { ExitDialogPresenterView(this, speechPresenter) }
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate)
        status = findViewById(R.id.tvTranslateStatus)
        speechPresenter = TranslatePresenter(this)
        findViewById<TextView>(R.id.tvTranslateMore).setOnClickListener { TranslateBottomSheet(this).show() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        exitDialogs.showConfirmDialog()
    }

    override fun onDestroy() {
        exitDialogs.dismissAll()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        speechPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        speechPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        speechPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        speechPresenter.onStop()
    }

    override fun changeTranslateModeUi(mode: Int) {
        runOnUiThread { status.text = getString(R.string.translate_mode, mode) }
    }

    override fun onHistoryCleaned() {
        findViewById<TextView>(GestureViewIds.tvLanguageOutput).text = ""
    }

    /** The earbuds asked to start: a new session, once the permissions are there. */
    override fun onStartTranslate(type: Byte) {
        sessionCount++
        speechPresenter.checkPermissionsAndStart()
    }

    override fun onStopTranslate(type: Byte) {
        speechPresenter.stopSession()
    }

    override fun onResultReceived(result: SpeechResult) {
        speechPresenter.enqueueTranslateTask(getSessionId(), true, speechPresenter.fromLanguage,
            speechPresenter.toLanguage, result.text)
    }

    /** The screen has no list whose playing row is marked. */
    override fun onPlayFinished() {
    }

    override fun setPlayingIndex(index: Int) {
    }

    /** Runs on the main thread; text typed in (not spoken) is not read out. */
    override fun showTranslateResult(tag: String, isAsr: Boolean, response: TranslateResponse) {
        val item = response.data.item
        val result = TranslateResponse.Data.Result().apply {
            srcText = item.srcText
            dstText = item.dstText
            srcLang = item.srcLang
            dstLang = item.dstLang
        }
        runOnUiThread(TranslationResultUpdater(item.dstText, item.audioUrl, item.dstLang, item.srcText,
            this, result, tag, !isAsr))
    }

    override fun showTranslateError(tag: String, isAsr: Boolean) {
        runOnUiThread { status.setText(R.string.translate_failed) }
    }

    override fun showError(error: SpeechError) {
        runOnUiThread { status.text = error.info }
    }

    /** The pair service is bound: the saved mode is applied to the earbuds now. */
    override fun onAssistantReady() {
        speechPresenter.applyTranslateMode(speechPresenter.getSavedTranslateMode())
    }

    override fun onConnectedUi() {
        val device = speechPresenter.connectedDevice
        status.text = if (device != null) getString(R.string.translate_connected, device.name)
            else getString(R.string.translate_disconnected)
    }

    override fun onDisconnectedUi() {
        status.setText(R.string.translate_disconnected)
    }

    override fun onLanguagesLoaded() {
    }

    companion object {
        const val sessionIdMicrophone = "microphone"
        const val sessionIdHeadsetText = "headset_text"
        const val sessionIdMicrophone2 = "microphone2"
        const val sessionIdHeadsetText2 = "headset_text2"
        const val sessionIdTextInput = "text_input"
        private var sessionCount = 0

        /** The speech session now running, whose results go to the output view. */
        @JvmStatic
        fun getSessionId(): String = "speech$sessionCount"
    }
}
