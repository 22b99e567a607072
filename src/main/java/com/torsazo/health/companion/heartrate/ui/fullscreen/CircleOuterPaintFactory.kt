package com.torsazo.health.companion.heartrate.ui.fullscreen

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

/**
 * Makes, for the seek bar, the thumb's outer ring, a large round red point.
 */
internal class CircleOuterPaintFactory(private val view: View) : () -> Paint {
    private fun density() = view.resources.displayMetrics.density

    override fun invoke(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xe5, 0x39, 0x35); strokeWidth = 20 * density(); strokeCap = Paint.Cap.ROUND }
}
