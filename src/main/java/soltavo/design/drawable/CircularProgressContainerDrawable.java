/*
 * Stacks the given layers and appends the progress indicator as the topmost layer. Inner layers
 * are drawn shifted by the indicator's padding and shrunk by twice that padding, while the
 * indicator gets the full bounds. Layer bounds are recomputed lazily on the next draw after any
 * bounds, state, level or layout direction change, tracked by a dirty flag.
 */
package soltavo.design.drawable;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import androidx.annotation.Keep;

import java.util.Arrays;

/**
 * Composite drawable which contains a background, and a foreground
 * {@link ProgressIndicatorDrawable}.
 */
public class CircularProgressContainerDrawable extends LayerDrawable {

  private int padding;
  /**
   * Starts true so the first draw sets the layer bounds.
   */
  private boolean boundsDirty = true;

  public CircularProgressContainerDrawable(
      Drawable[] layers,
      ProgressIndicatorDrawable indeterminateDrawable) {
    super(appendLayer(layers, indeterminateDrawable));
    // Read once here; later padding changes on the indicator are not picked up.
    padding = indeterminateDrawable.getPadding();
  }

  private static Drawable[] appendLayer(
      Drawable[] layers,
      ProgressIndicatorDrawable indicator) {
    // Copies the array so the caller's array is left untouched; the indicator takes the new last
    // slot.
    Drawable[] modifiedLayers = Arrays.copyOf(layers, layers.length + 1);
    modifiedLayers[layers.length] = indicator;
    return modifiedLayers;
  }

  public ProgressIndicatorDrawable getLastLayer() {
    // Returns null when there are no layers or the top layer is not an indicator.
    if (getNumberOfLayers() <= 0 ||
        !(getDrawable(getNumberOfLayers() - 1) instanceof ProgressIndicatorDrawable)) {
      return null;
    }
    return (ProgressIndicatorDrawable) getDrawable(getNumberOfLayers() - 1);
  }

  public Drawable getLayer(int i) {
    // Refuses the last index and beyond: with three layers, 0 and 1 return drawables but 2, the
    // indicator, returns null.
    if (getNumberOfLayers() <= i + 1) {
      return null;
    }
    return getDrawable(i);
  }

  @Override
  public void draw(Canvas canvas) {
    if (boundsDirty) {
      updateLayerBounds(getBounds());
      boundsDirty = false;
    }
    canvas.save();
    // The translation and the shrunken bounds keep inner layers inside the padding: bounds
    // 0,0,100,100 with padding 8 give inner bounds 0,0,84,84, drawn at 8 to 92.
    canvas.translate(padding, padding);
    for (int i = 0; i < getNumberOfLayers() - 1; i++) {
      getLayer(i).draw(canvas);
    }
    canvas.restore();
    // Drawn after restore, so the indicator is not shifted.
    getLastLayer().draw(canvas);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    boundsDirty = true;
    super.onBoundsChange(bounds);
  }

  @Override
  protected boolean onStateChange(int[] state) {
    boundsDirty = true;
    return super.onStateChange(state);
  }

  @Override
  protected boolean onLevelChange(int level) {
    boundsDirty = true;
    return super.onLevelChange(level);
  }

  @Override
  @Keep
  @SuppressLint("Override")
  public boolean onLayoutDirectionChanged(int layoutDirection) {
    boolean changed = false;
    // Below API 17 no layer is updated and false is returned, yet bounds are still marked dirty.
    if (Build.VERSION.SDK_INT >= 17) {
      for (int i = 0; i < getNumberOfLayers() - 1; i++) {
        changed |= DrawableHelper.setLayoutDirection(getLayer(i), layoutDirection);
      }
      changed |= DrawableHelper.setLayoutDirection(getLastLayer(), layoutDirection);
    }
    boundsDirty = true;
    return changed;
  }

  private void updateLayerBounds(Rect bounds) {
    for (int i = 0; i < getNumberOfLayers() - 1; i++) {
      getLayer(i).setBounds(bounds.left, bounds.top,
          bounds.right - padding * 2,
          bounds.bottom - padding * 2);
    }
    getLastLayer().setBounds(bounds);
  }
}
