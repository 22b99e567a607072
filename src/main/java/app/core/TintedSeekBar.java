/*
 * SeekBar that delegates tinting to a SeekBarTintHelper. The helper reads styled attributes at
 * construction, draws after the standard SeekBar drawing, and follows drawable state changes and
 * jumps.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TintedSeekBar extends SeekBar {
    public final SeekBarTintHelper tintHelper;

    public TintedSeekBar(Context context, AttributeSet attrs) {
        // The two-argument form uses the seekBarStyle theme attribute as its default.
        this(context, attrs, Attrs.seekBarStyle);
    }

    public TintedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after super so the helper receives a fully constructed view.
        this.tintHelper = new SeekBarTintHelper(this);
        this.tintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the helper's output lies on top of the standard drawing.
        this.tintHelper.draw(canvas);
    }

    public void drawableStateChanged() {
        super.drawableStateChanged();
        this.tintHelper.drawableStateChanged();
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        this.tintHelper.jumpDrawablesToCurrentState();
    }
}
