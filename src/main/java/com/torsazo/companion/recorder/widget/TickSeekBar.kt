/*
 * Draws flag markers on top of a tinted seek bar at chosen progress positions. onMeasure works out
 * how many pixels one progress unit spans, and onDraw multiplies each tick position by that
 * spacing to place a centered flag on the bar's vertical middle. The tick list is shared state
 * changed by replaceTicks, setTicks and setTicksList, and each of them invalidates so the next
 * draw uses the new list.
 */
package com.torsazo.companion.recorder.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.torsazo.companion.R
import app.core.Logger
import app.core.TintedSeekBar

class TickSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : TintedSeekBar(context, attrs, defStyleAttr) {

    private val ticks = mutableListOf<Int>()
    private var spacing: Float = 0.toFloat()
    /**
     * Bounds are set once in init and centered on the origin, so after a translate the flag is
     * drawn centered on that point.
     */
    private val flagDrawable: Drawable


    init {
        flagDrawable = resources.getDrawable(R.drawable.icon_flag)
        val flagWidth = flagDrawable.intrinsicWidth
        val flagHeight = flagDrawable.intrinsicHeight
        // Center the flag around the drawing origin
        flagDrawable.setBounds(
            -(if (flagWidth >= 0) flagWidth / 2 else 1),
            -(if (flagHeight >= 0) flagHeight / 2 else 1),
            if (flagWidth >= 0) flagWidth / 2 else 1,
            if (flagHeight >= 0) flagHeight / 2 else 1
        )
    }

    fun replaceTicks(tickList: List<Int>) {
        if (tickList.isEmpty()) {
            ticks.clear()
        } else {
            ticks.clear()
            ticks.addAll(tickList)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until onMeasure has set a nonzero spacing.
        if (!ticks.isEmpty() && spacing != 0f) {
            val save = canvas.save()
            canvas.translate(paddingLeft.toFloat(), height.toFloat() / 2)
            var lastPos = 0f
            for (pos in ticks) {
                val x = spacing * pos
                // Each translation is relative to the previous tick. Ticks 10 and 25 with spacing
                // 4.8 translate by 48 and then by 72, ending 120 px past the left padding.
                canvas.translate(x - lastPos, 0f)
                flagDrawable.draw(canvas)
                lastPos = x
            }
            canvas.restoreToCount(save)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // When max is 0 or 1, spacing keeps its previous value. Example: a measured width of 500,
        // padding of 10 on each side and max 100 give a spacing of 4.8.
        if (max > 1)
            spacing = (measuredWidth - paddingLeft - paddingRight).toFloat() / max
        Logger.log("TickSeekBar", "onMeasure max= $max, spacing=$spacing")
    }

    /**
     * Appends instead of replacing, so a duplicate position is kept and drawn twice on the same
     * spot.
     */
    fun setTicks(tick: Int){
        ticks.add(tick)
        invalidate()
    }

    fun setTicksList(list: List<Int>){
        ticks.addAll(list)
        invalidate()
    }
}
