/*
 * Draws a countdown overlay over an image. While progress is strictly between 0 and 1, it strokes
 * a full ring at the edge and fills a wedge over the part of the circle not yet reached.
 * animateProgress drives progress up to 1 and invalidates on every frame, so onDraw redraws a
 * smaller wedge each time. resetProgress and detaching cancel the animation and set progress back
 * to 0, which hides the overlay.
 */
package com.torsazo.tickids.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.core.DensityUtils

class ArcProcessView : AppCompatImageView {

    /**
     * Fraction from 0 to 1; onDraw draws only for values strictly inside that range, so 0 and 1
     * both show nothing.
     */
    private var progress = 0.0f
    private var startAngle = 0.0f

    private lateinit var innerCircleRectF: RectF
    private lateinit var outerCircleRectF: RectF

    private lateinit var innerPaint: Paint
    private lateinit var outerPaint: Paint

    private var strokeWidth: Float = 0.0f
    private var gap: Float = 0.0f

    private var centerX: Float = 0.0f
    private var centerY: Float = 0.0f

    private var radius: Float = 0.0f

    private lateinit var animator: ValueAnimator

    /**
     * Set on the first draw and never cleared, so the geometry keeps the size measured at that
     * first draw.
     */
    private var layoutDone: Boolean = false

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        init(ctx)
    }

    fun resetProgress() {
        if (this::animator.isInitialized) {
            animator.cancel()
        }
        // Cancelling the animator leaves its last value in progress, so progress is zeroed here so
        // that onDraw skips the overlay.
        progress = 0f
        invalidate()
    }

    /**
     * Judged from progress alone rather than from the animator's state.
     */
    fun isAnimating(): Boolean =
        !(progress == 0f || progress == 1f)

    fun animateProgress(progress: Float, duration: Long) {
        // The parameter shadows the field; the listener writes the field through the qualified
        // this. Each call replaces the stored animator, so later cancels reach only the newest
        // one.
        animator = ValueAnimator.ofFloat(progress, 1f).setDuration(duration).apply {
            setInterpolator(DecelerateInterpolator())
            addUpdateListener {
                this@ArcProcessView.progress = it.animatedValue as Float
                invalidate()
            }
            repeatCount = 0
        }
        animator.start()
    }

    fun init(ctx: Context) {
        strokeWidth = DensityUtils.dpToPx(ctx, 7).toFloat()
        gap = DensityUtils.dpToPx(ctx, 3).toFloat()

        outerPaint = Paint().apply {
            color = 0xbf000000.toInt()
            strokeWidth = this@ArcProcessView.strokeWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        innerPaint = Paint().apply {
            color = 0xbf000000.toInt()
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
        }
    }

    private fun computeLayout() {
        layoutDone = true

        // For example, a 100 px wide view with a 14 px stroke and a 6 px gap gives a radius of
        // (100 - 40) / 2 = 30.
        radius = (measuredWidth - (strokeWidth + gap) * 2) / 2

        // The centre is derived only while it is still 0, and once set it is kept.
        if (centerX == 0.0f) {
            centerX = (measuredWidth / 2).toFloat()
        }

        if (centerY == 0.0f) {
            centerY = (measuredHeight / 2).toFloat()
        }

        // The inner oval reaches 2 px past the radius on each side.
        innerCircleRectF = RectF(
            centerX - radius - 2,
            centerY - radius - 2,
            centerX + radius + 2,
            centerY + radius + 2
        )

        // Inset by half the stroke width so the whole stroke stays inside the view bounds.
        outerCircleRectF = RectF(
            strokeWidth / 2,
            strokeWidth / 2,
            measuredWidth - strokeWidth / 2,
            measuredHeight - strokeWidth / 2
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (this::animator.isInitialized) {
            animator.cancel()
        }
        progress = 0f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!layoutDone) {
            computeLayout()
        }
        if (progress < 1 && progress > 0) {
            // For example, progress 0.25 gives a start of 0 (three o'clock) and a sweep of 270,
            // ending at twelve o'clock. In general the sweep is 360 × (1 − progress), so the wedge
            // shrinks to nothing as progress nears 1.
            startAngle = 360 * progress - 90
            canvas?.drawArc(outerCircleRectF, 0f, 360f, true, outerPaint)
            // Fill the part of the circle that has not been reached yet
            canvas?.drawArc(innerCircleRectF, startAngle, 270 - startAngle, true, innerPaint)
        }
    }
}
