/*
 * Paints a wheel picker's background over the whole drawable and one divider band across the
 * centre row. The paints are built once in the constructor from the style, where -1 marks an unset
 * value.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

public class WheelSeparatorDrawable extends WheelDrawableBase {
    public Paint backgroundPaint;
    public Paint dividerPaint;
    public int lineCount;
    public int lineHeight;

    public WheelSeparatorDrawable(int i, int i2, WheelView.WheelViewStyle colors, int i3, int i4) {
        super(i, i2, colors);
        this.lineCount = i3;
        this.lineHeight = i4;
        initPaints();
    }

    private void initPaints() {
        this.backgroundPaint = new Paint();
        int i = this.style.backgroundColor;
        // -1 is left as it is, which as an ARGB int is opaque white.
        if (i == -1) {
            i = -1;
        }
        this.backgroundPaint.setColor(i);
        this.dividerPaint = new Paint();
        float f = this.style.dividerWidth;
        // An unset divider width falls back to 3, and an unset divider colour falls back to
        // WheelColors.dividerColor.
        if (f == -1.0f) {
            f = 3.0f;
        }
        this.dividerPaint.setStrokeWidth(f);
        Paint paint = this.dividerPaint;
        int i2 = this.style.dividerColor;
        if (i2 == -1) {
            i2 = WheelColors.dividerColor;
        }
        paint.setColor(i2);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, (float) this.width, (float) this.height, this.backgroundPaint);
        int i = this.lineHeight;
        // The band covers row lineCount / 2 with integer division: lineCount 5 and lineHeight 40
        // give y from 80 to 120. A lineHeight of 0 draws no divider.
        if (i != 0) {
            canvas.drawRect(0.0f, (float) ((this.lineCount / 2) * i), (float) this.width, (float) (((this.lineCount / 2) + 1) * i), this.dividerPaint);
        }
    }
}
