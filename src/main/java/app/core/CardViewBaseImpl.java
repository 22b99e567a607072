/*
 * Implements the card delegate by drawing the card body as a RoundRectDrawable that is set as the
 * view's background. The platform View itself handles elevation and outline clipping. Corner
 * radius, color and maximum shadow size live in that drawable and are read back through
 * getCardDrawable, so initialize must run before any other method. Changing the maximum elevation
 * resizes the drawable and then recomputes the shadow padding, which is zero unless compat padding
 * is enabled.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class CardViewBaseImpl implements CardViewDelegate {

    @Override
    public void initialize(ViewDelegate cardView, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        // Installed before setMaxElevation below, because that call reads the background back and
        // casts it to RoundRectDrawable.
        final RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        cardView.setBackground(background);
        View gone = cardView.getCardView();
        gone.setClipToOutline(true);
        // Real elevation goes to the View, while the maximum elevation is stored in the drawable
        // as its max shadow size.
        gone.setElevation(elevation);
        setMaxElevation(cardView, maxElevation);
    }

    @Override
    public void initStatic() {
        // Nothing to do
    }

    @Override
    public void setMaxElevation(ViewDelegate cardView, float maxElevation) {
        // The drawable's max shadow size and the two flags are updated first, because
        // updatePadding reads the max elevation back from the drawable.
        RoundRectDrawable cardBackground = getCardDrawable(cardView);
        cardBackground.setDimensions(maxElevation, cardView.getUseCompatPadding(),
                cardView.getPreventCornerOverlap());
        updatePadding(cardView);
    }

    @Override
    public void setRadius(ViewDelegate cardView, float radius) {
        RoundRectDrawable cardBackground = getCardDrawable(cardView);
        cardBackground.setCornerRadius(radius);
    }

    @Override
    public float getRadius(ViewDelegate cardView) {
        return getCardDrawable(cardView).getCornerRadius();
    }

    @Override
    public void setElevation(ViewDelegate cardView, float elevation) {
        View gone = cardView.getCardView();
        gone.setElevation(elevation);
    }

    @Override
    public float getElevation(ViewDelegate cardView) {
        View gone = cardView.getCardView();
        return gone.getElevation();
    }

    @Override
    public void refreshMaxElevation(ViewDelegate cardView) {
        // Re-applies the current maximum elevation so that changed compat-padding or
        // corner-overlap flags reach the drawable and the padding.
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public float getMaxElevation(ViewDelegate cardView) {
        return getCardDrawable(cardView).getMaxShadowSize();
    }

    @Override
    public float getMinWidth(ViewDelegate cardView) {
        // Twice the corner radius, so both rounded corners fit along one edge; for example, radius
        // 8 gives 16.
        return getRadius(cardView) * 2;
    }

    @Override
    public float getMinHeight(ViewDelegate cardView) {
        return getRadius(cardView) * 2;
    }

    /**
     * Shadow padding is applied only when compat padding is on; otherwise all four sides get zero.
     * The helper's values are rounded up to whole pixels, so 4.2 becomes 5. Horizontal padding is
     * used for left and right, and vertical padding for top and bottom.
     */
    public void updatePadding(ViewDelegate cardView) {
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }

        final float elevation = getMaxElevation(cardView);
        final float radius = getRadius(cardView);
        int hPadding = (int) Math.ceil(RoundRectHelper.calculateHorizontalPadding(elevation, radius,
                cardView.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(RoundRectHelper.calculateVerticalPadding(elevation, radius,
                cardView.getPreventCornerOverlap()));
        cardView.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void restoreMaxElevation(ViewDelegate cardView) {
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    /**
     * Assumes the background is still the RoundRectDrawable installed by initialize; any other
     * background makes this cast throw ClassCastException.
     */
    public final RoundRectDrawable getCardDrawable(ViewDelegate cardView) {
        return (RoundRectDrawable) cardView.getBackground();
    }

    @Override
    public ColorStateList getBackgroundColor(ViewDelegate cardView) {
        return getCardDrawable(cardView).getColor();
    }

    @Override
    public void setBackgroundColor(ViewDelegate cardView, ColorStateList color) {
        getCardDrawable(cardView).setColor(color);
    }
}
