/*
 * A plain View that forwards its enabled and pressed changes, and the two alpha flags, to an
 * AlphaViewHelper created on first use.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AlphaView extends View {

    public AlphaViewHelper alphaHelper;

    public AlphaView(Context context) {
        super(context);
    }

    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created lazily instead of in the constructors, so every setter and override reaches the same
     * helper through this getter; alphaHelper is public and may be replaced from outside.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaHelper == null) {
            alphaHelper = new AlphaViewHelper(this);
        }
        return alphaHelper;
    }

    /**
     * 设置当按钮不可用时，透明度是否发生变化
     *
     * @param changeAlphaWhenDisable {@code true}：当按钮不可用时，透明度发生变化；{@code false}：当按钮不可用时，透明度不发生变化
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    /**
     * 设置当按钮按压时，透明度是否发生变化
     *
     * @param changeAlphaWhenPress {@code true}：当按钮按压时，透明度发生变化；{@code false}：当按钮按压不可用时，透明度不发生变化
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass is updated before the helper is told, so the view already reports the new
        // state when the helper runs.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
