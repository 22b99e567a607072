package com.torsazo.health.companion.heartrate.ui.fullscreen

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

/**
 * Makes, for the seek bar, the bar of the seek bar, a round grey line.
 */
internal class BarPaintFactory(private val view: View) : () -> Paint {
    private fun density() = view.resources.displayMetrics.density

    override fun invoke(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 4 * density(); strokeCap = Paint.Cap.ROUND }
}
