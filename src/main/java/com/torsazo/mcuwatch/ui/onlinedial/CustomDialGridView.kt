/*
 * A GridView that measures its height against a very large AT_MOST limit, so it reports the height
 * of all its rows instead of scrolling inside a bounded height. A public flag stays true from
 * measuring until the next layout pass.
 */
package com.torsazo.mcuwatch.ui.onlinedial

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class CustomDialGridView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    @JvmField
    public var measuring = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        measuring = false
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Set here and cleared in onLayout, so it is true only between a measure and the layout
        // that follows it.
        measuring = true
        // Shifting by 2 keeps the size inside the 30 bits that MeasureSpec holds for a size, so
        // the AT_MOST mode bits stay intact.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
