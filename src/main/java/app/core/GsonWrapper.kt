package app.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson that sends watch faces to the watch: only the exposed fields, never the bitmaps.
 */
class GsonWrapper {
    var gson: Gson = Gson()
        private set

    fun configure() {
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }
}
