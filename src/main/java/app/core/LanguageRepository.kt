package app.core

import android.content.Context
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/** The languages the translation server supports, loaded from it once per process and kept. */
class LanguageRepository(private val context: Context) {

    fun getCachedLanguages(): SupportedLanguageBean? = cached

    /** The callback hears the list on the main thread; a failed load is only logged. */
    fun loadLanguages(callback: Action1<SupportedLanguageBean?>) {
        TicAiToolApiModule().getSupportedLanguages()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                cached = bean
                callback.call(bean)
            }, { e -> Logger.w("LanguageRepository", "loadLanguages: $e") })
    }

    companion object {
        @Volatile
        private var cached: SupportedLanguageBean? = null
    }
}
