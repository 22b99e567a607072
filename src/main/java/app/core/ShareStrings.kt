package app.core

import android.content.Context
import com.torsazo.companion.aw.R

/**
 * Texts handed to the feedback screens.
 */
object ShareStrings {

    /**
     * The subject of a feedback about one product type, e.g. "<app name> ticpods2pro".
     */
    @JvmStatic
    fun shareText(context: Context, type: String): String = context.getString(R.string.app_name) + " " + type
}
