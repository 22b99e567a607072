/*
 * Shows today's sleep time, exercise minutes, active value and steps as plain text, with no goals,
 * progress rings or click handling. Values are read from HealthDataManager once during inflation.
 * The view does not register for updates, so refreshData must be called again to show newer data.
 */
package com.torsazo.companion.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.core.HealthDataManager
import app.core.LayoutIds
import app.core.ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class WearableOverseaHealthProView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(LayoutIds.wearableOverseaHealthProView, this, true)
        refreshData()
    }

    fun refreshData() {
        val sleepDuration = HealthDataManager.getInstance().duration //s
        val step = HealthDataManager.getInstance().step
        val exerciseMinutes = HealthDataManager.getInstance().exerciseMinutes
        val active = HealthDataManager.getInstance().active
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val duration = sdf.format(Date(TimeUnit.SECONDS.toMillis(sleepDuration)))
        // The formatted time is shown only when some sleep was recorded. A zero or negative
        // duration leaves the field blank.
        if (sleepDuration > 0L) {
            findViewById<TextView>(ViewIds.tvTime).text = duration
        } else {
            findViewById<TextView>(ViewIds.tvTime).text = ""
        }
        findViewById<TextView>(ViewIds.tvExercise).text =
                exerciseMinutes.toString()
        findViewById<TextView>(ViewIds.tvActive).text =
                active.toString()
        findViewById<TextView>(ViewIds.tvStep).text =
                step.toString()
    }
}
