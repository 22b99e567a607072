package vb

import android.content.Context
import app.core.DensityUtils

/**
 * The screen's size in pixels, and dp in pixels.
 */
object ScreenUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
