/*
 * Shows today's step, exercise and active progress rings plus sleep time for the connected watch,
 * and opens the health center when tapped. Goals are read from goal records on a worker thread.
 * refreshData is then posted back to the main handler, where it recomputes each ring as value
 * divided by goal. The view registers itself with HealthDataManager, whose setLoadingIndicator
 * callback also calls refreshData, so unregisterListener must be called when the view is no longer
 * used. Until the goals load, the defaults of 10000 steps, 30 exercise minutes and 10 active are
 * used.
 */
package com.torsazo.companion.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.torsazo.companion.WearableUiUtils
import com.torsazo.health.common.data.pojo.DataType
import com.torsazo.health.common.ui.view.ProgressView
import com.torsazo.health.companion.HealthCenterActivity
import com.torsazo.wear.common.base.TicwatchModels
import app.core.ChartDataBuilder
import app.core.DataListener
import app.core.HealthDataManager
import app.core.LayoutIds
import app.core.NumberUtils
import app.core.PhoneCommonStorage
import app.core.StringIds
import app.core.TimeUtil
import app.core.ViewIds
import app.core.WearInfoManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class WearableHealthProView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), DataListener<Any> {

    private var stepGoal = 10000
    private var exerciseGoal = 30
    private var activeGoal = 10

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(LayoutIds.wearableHealthProView, this, true)
        // These are placeholder fills shown before real data arrives. Ring index 0 is steps, 1 is
        // exercise and 2 is active, matching refreshData.
        findViewById<ProgressView>(ViewIds.progressView).setProgress(0, 0.2f, "")
        findViewById<ProgressView>(ViewIds.progressView).setProgress(2, 0.9999f, "")
        findViewById<ProgressView>(ViewIds.progressView).setProgress(1, 0.3f, "")
        loadGoals()
        setupListeners()
    }

    private fun setupListeners() {
        setOnClickListener {
            // Without valid health data, the settings dialog is shown with an intent that carries
            // whether the watch type passes isRover. Otherwise the health center opens directly.
            if (!WearableUiUtils.isHealthDataValid()) {
                val isRoverPanda = WearInfoManager.getInstance().getWearInfo()?.let { TicwatchModels.isRover(it.wearType) } ?: false
                WearableUiUtils.showHealthSettingDialog(
                        context,
                        Intent(context, HealthCenterActivity::class.java).apply {
                            putExtra("is_rover", isRoverPanda)
                        }
                )
            } else {
                WearableUiUtils.startHealthCenterActivity(context)
            }
        }
        // With the call in onFinishInflate, goals are loaded twice during inflation. The
        // refreshData call right after this shows values against whichever goals are set at that
        // moment.
        HealthDataManager.getInstance().addListener(this)
        loadGoals()
        refreshData()
    }

    private fun loadGoals() {
        PhoneCommonStorage.getInstance().getWorkerHandler().post {
            // A start of day at or below zero skips the load, which keeps the current goals and
            // posts no refresh.
            val todayTime = TimeUtil.startOfDay(System.currentTimeMillis())
            if (todayTime > 0L) {
                val chartDataBuilder = ChartDataBuilder()
                val dataType = DataType.GoalTodayStep
                // Goals are queried from the first record up to the end of today
                val todayStepsGoal =
                        chartDataBuilder.getTotal(dataType, 0L, todayTime + 86400000)
                stepGoal = NumberUtils.orDefault(todayStepsGoal, 10000)
                exerciseGoal = NumberUtils.orDefault(
                        chartDataBuilder.getTotal(
                                DataType.GoalTodayExercise,
                                0L,
                                todayTime + 86400000
                        ) / 60,
                        30
                )
                activeGoal = NumberUtils.orDefault(
                        chartDataBuilder.getTotal(
                                DataType.GoalTodayActive,
                                0L,
                                todayTime + 86400000
                        ),
                        10
                )
                // Goal fields are written on the worker thread. The refresh is posted to the main
                // handler because it updates views.
                PhoneCommonStorage.getInstance().getMainHandler().post(Runnable {
                    refreshData()
                })
            }
        }
    }

    /**
     * Works as a data-changed hook: any loading-state change from HealthDataManager redraws the
     * view with the latest values.
     */
    override fun setLoadingIndicator(show: Boolean) {
        refreshData()
    }

    fun refreshData() {
        val sleepDuration = HealthDataManager.getInstance().duration //s
        val step = HealthDataManager.getInstance().step
        val exerciseMinutes = HealthDataManager.getInstance().exerciseMinutes
        val active = HealthDataManager.getInstance().active
        // Example: 5000 steps against the default 10000 gives 0.5, and 45 exercise minutes against
        // 30 gives 1.5, which is passed to ProgressView unchanged.
        val stepProgress = step / stepGoal.toFloat()
        val activeProgress = active / activeGoal.toFloat()
        val exerciseProgress = exerciseMinutes / exerciseGoal.toFloat()
        findViewById<ProgressView>(ViewIds.progressView).setProgress(0, stepProgress, "")
        findViewById<ProgressView>(ViewIds.progressView).setProgress(2, activeProgress, "")
        findViewById<ProgressView>(ViewIds.progressView).setProgress(1, exerciseProgress, "")
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Sleep duration is in seconds. It is converted to milliseconds and formatted with the
        // HH:mm pattern in the default locale.
        val duration = sdf.format(Date(TimeUnit.SECONDS.toMillis(sleepDuration)))
        findViewById<TextView>(ViewIds.tvTime).text =
                context.getString(StringIds.healthTimeFormat, duration)
        findViewById<TextView>(ViewIds.tvExercise).text =
                exerciseMinutes.toString()
        findViewById<TextView>(ViewIds.tvActive).text =
                active.toString()
        findViewById<TextView>(ViewIds.tvStep).text =
                step.toString()
    }

    /**
     * Removes the registration made in setupListeners.
     */
    fun unregisterListener() {
        HealthDataManager.getInstance().removeListener(this)
    }
}
