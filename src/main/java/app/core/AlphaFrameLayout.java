/*
 * FrameLayout that forwards its enabled and pressed changes, plus two opt-in flags, to an
 * AlphaViewHelper bound to this view.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <p>
 * 指定颜色的透明度的 FrameLayout
 * <p>
 */
public class AlphaFrameLayout extends FrameLayout{

    public AlphaViewHelper alphaHelper;

    /**
     * Creates the helper on first use, because the constructors never create it; this lets each
     * public method below work even when the field was never set.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (this.alphaHelper == null) {
            this.alphaHelper = new AlphaViewHelper(this);
        }
        return this.alphaHelper;
    }

    /**
     * 设置当点击时背景透明的时候，按钮是否改变透明度。true 改变，false 相反
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    /**
     * 设置当 disable 时覆盖在按钮上的透明颜色。true 改变，false 相反
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass state is updated first, so the helper is called only after the view
        // already holds the new enabled value; setPressed keeps the same order.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    public AlphaFrameLayout(Context context) {
        super(context);
    }

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
