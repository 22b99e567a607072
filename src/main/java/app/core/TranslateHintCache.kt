package app.core

import android.content.Context

/** Translations already seen, by key (language code + source text), kept in their own preferences file. */
class TranslateHintCache(context: Context) {
    private val prefs = context.getSharedPreferences("translate_hint_cache", Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
