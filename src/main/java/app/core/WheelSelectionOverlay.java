/*
 * Paints the fixed layer of a wheel picker: a background fill, a highlighted band on the middle
 * row with divider lines along its edges, fading shadows over the top and bottom rows, and thick
 * vertical lines at both sides. Sizes come from width and height in the base class plus the
 * visible row count and row height.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

public class WheelSelectionOverlay extends WheelDrawableBase {
    /**
     * Three stops fall at 0, half and full length; the last two are equal, so each shadow fades
     * from opaque near-black to transparent over the first half of its height and stays clear
     * after.
     */
    public static final int[] GRADIENT_COLORS = {0xff111111, 0x00aaaaaa, 0x00aaaaaa};

    public Paint backgroundPaint;
    public Paint selectedPaint;
    public Paint dividerPaint;
    public Paint borderPaint;
    public GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
    public GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);

    public int visibleCount;
    public int itemHeight;

    public WheelSelectionOverlay(int width, int height, WheelView.WheelTheme theme, int visibleCount, int itemHeight) {
        super(width, height, theme);
        this.visibleCount = visibleCount;
        this.itemHeight = itemHeight;
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        // white (-1) means the theme sets no own background
        backgroundPaint.setColor(theme.backgroundColor != Color.WHITE ? theme.backgroundColor : WheelColors.BACKGROUND);

        selectedPaint = new Paint();
        selectedPaint.setColor(WheelColors.SELECTED);

        dividerPaint = new Paint();
        dividerPaint.setColor(WheelColors.DIVIDER);
        dividerPaint.setStrokeWidth(2.0f);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(6.0f);
        borderPaint.setColor(WheelColors.BORDER);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        // With a row height of zero only the background is drawn; band, dividers, shadows and side
        // lines are all skipped.
        if (itemHeight != 0) {
            // The middle row uses integer division: 5 rows of 40 put the band at y 80 to 120,
            // centred; 4 rows of 40 also give 80 to 120, one row below the centre line.
            canvas.drawRect(0, (visibleCount / 2) * itemHeight, width, (visibleCount / 2 + 1) * itemHeight,
                    selectedPaint);
            canvas.drawLine(0, (visibleCount / 2) * itemHeight, width, (visibleCount / 2) * itemHeight, dividerPaint);
            canvas.drawLine(0, (visibleCount / 2 + 1) * itemHeight, width, (visibleCount / 2 + 1) * itemHeight,
                    dividerPaint);

            topShadow.setBounds(0, 0, width, itemHeight);
            topShadow.draw(canvas);

            // BOTTOM_TOP makes this shadow opaque at the bottom edge and fade upward.
            bottomShadow.setBounds(0, height - itemHeight, width, height);
            bottomShadow.draw(canvas);

            // The 6 px stroke is centred on x 0 and x width, so 3 px of each side line lies
            // outside the horizontal bounds.
            canvas.drawLine(0f, 0f, 0f, height, borderPaint);
            canvas.drawLine(width, 0f, width, height, borderPaint);
        }
    }
}
