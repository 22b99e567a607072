package com.torsazo.health.companion.heartrate.ui.fullscreen

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

/**
 * Makes, for the seek bar, a reusable path.
 */
internal class PathFactory(private val view: View) : () -> Path {
    private fun density() = view.resources.displayMetrics.density

    override fun invoke(): Path = Path()
}
