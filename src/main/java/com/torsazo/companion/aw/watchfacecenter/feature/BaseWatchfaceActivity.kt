package com.torsazo.companion.aw.watchfacecenter.feature

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the watch-face centre's activities; its pages bring their own top bars.
 */
open class BaseWatchfaceActivity : AppCompatActivity()
