/*
 * An image view that paints a filled red circle in its top-right corner while the badge flag is
 * set.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a small red dot in its top right corner while the badge is shown.
 */
public class BadgeView extends AppCompatImageView {
  private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean showBadge;

  public BadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    badgePaint.setColor(Color.RED);
  }

  public void setIsShowBadge(boolean show) {
    showBadge = show;
    // invalidate makes onDraw run again, so the dot appears or disappears.
    invalidate();
  }

  public boolean isShowBadge() {
    return showBadge;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (showBadge) {
      // 4 dp in pixels: at density 2 the radius is 8 px and the centre is at (width - 8, 8),
      // touching the top and right edges.
      float radius = 4 * getResources().getDisplayMetrics().density;
      canvas.drawCircle(getWidth() - radius, radius, radius, badgePaint);
    }
  }
}
