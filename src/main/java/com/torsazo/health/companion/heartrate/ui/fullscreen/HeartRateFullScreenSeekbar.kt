/*
 * A custom horizontal seekbar drawn as a line across the view's middle, with a thumb placed at
 * progress/totalProgress of the width between the paddings. Touches map the x coordinate back to a
 * progress value, report it to the listener and then redraw.
 */
package com.torsazo.health.companion.heartrate.ui.fullscreen

import common.DimenIds
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class HeartRateFullScreenSeekbar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private var listener: ValueChangedListener? = null
    private val padding = resources.getDimensionPixelSize(DimenIds.seekbarPadding).toFloat()
    private var totalProgress = 100
    private var progress = 0

    private val barPaint: Paint by lazy(BarPaintFactory(this))
    private val circleOuterPaint: Paint by lazy(CircleOuterPaintFactory(this))
    private val circleInnerPaint: Paint by lazy(CircleInnerPaintFactory(this))
    private val path: Path by lazy(PathFactory(this))

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.run {
            drawLine(padding, height / 2f, width - padding, height / 2f, barPaint)

            // Gives the thumb's position along the bar; for example, width 1000, padding 20 and
            // progress 720 of 1440 give 20 + 0.5 * 960 = 500.
            val fullLength = width - 2 * padding
            drawPoint(
                padding + progress.toFloat() / totalProgress * fullLength,
                height / 2f,
                circleOuterPaint
            )
            drawCircle(
                padding + fullLength * (progress.toFloat() / totalProgress),
                height / 2f,
                circleInnerPaint.strokeWidth / 2,
                circleInnerPaint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            // Every touch event, including moves, sets the progress; for example, x = 500 with
            // width 1000 and padding 20 gives 480/960 = 0.5, so 720 of 1440.
            val percentage = (event.x - padding) / (width - 2 * padding)
            var p = (percentage * totalProgress).toInt()
            // Clamped to 0..totalProgress so touches in the padding or outside the view stay at
            // the ends.
            if (p < 0) p = 0
            if (p > totalProgress) p = totalProgress
            // The listener receives the value before progress is stored and the view is redrawn.
            listener?.onValueChanged(p)
            progress = p
            invalidate()
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true
    }

    fun setFullScreenSeekbarValueChangedListener(listener: ValueChangedListener) {
        this.listener = listener
    }

    /**
     * The default is 100 and the activity sets 1440; this does not redraw by itself.
     */
    fun setTotalProgress(total: Int) {
        totalProgress = total
    }

    interface ValueChangedListener {
        fun onValueChanged(value: Int)
    }
}
