package app.core

import rx.Observer

/** Text translation of the translate screen, through the AI-tool API (conversation translate). */
class TranslateModel {
    private val api by lazy { TicAiToolApiModule() }

    /** version is the SDK version header ("32"); widgetId is the client whose history keeps a saved result. */
    fun translate(token: String?, widgetId: String, text: String, fromLanguage: String, toLanguage: String,
                  version: String, isFromUser: Boolean, msgId: String, save: Boolean, observer: Observer<TranslateResponse>) {
        api.getTranslateText(token, version.toInt(), text, fromLanguage, toLanguage, widgetId, isFromUser, msgId, save, observer)
    }
}
