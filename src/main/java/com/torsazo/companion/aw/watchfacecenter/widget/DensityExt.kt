package com.torsazo.companion.aw.watchfacecenter.widget

import app.core.DensityUtils

/** This many dp, in pixels of the system display. */
val Int.dp: Float
    get() = DensityUtils.dpToPx(this).toFloat()

fun Int.dpToPx(): Float = DensityUtils.dpToPx(this).toFloat()
