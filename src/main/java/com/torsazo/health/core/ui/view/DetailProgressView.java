/*
 * Draws up to three progress rings, one per type bit (1 step, 2 exercise, 4 active), nested inside
 * a square view. The constructor builds one drawable per bit in the styled type mask and keeps
 * that full set, while setProgressVisible picks the subset that is shown. Each shown ring is inset
 * by its position in that subset, both on layout and whenever the subset changes. setProgress
 * updates one ring and may switch on animation, which onDraw and handleMessage then drive together
 * by posting message 0 through the handler every 33 ms.
 */
package com.torsazo.health.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.core.R;

import java.util.ArrayList;
import java.util.List;

public class DetailProgressView extends View implements Handler.Callback {
  /**
   * Shown drawables, index-aligned with drawableTypes; always a subset of allDrawables, kept in
   * step, exercise, active order.
   */
  private List<ProgressDrawable> drawables;
  /**
   * Every drawable built by the constructor, index-aligned with allTypes; setProgressVisible only
   * picks from these and never creates new ones.
   */
  private List<ProgressDrawable> allDrawables;
  private List<Integer> drawableTypes;
  private List<Integer> allTypes;
  private int progressType;
  private float progressSpace;
  private float itemSize;
  private float halfItemSize;
  /**
   * Scratch rectangle reused for every ring's bounds.
   */
  private Rect bounds = new Rect();
  private boolean animating = false;
  /**
   * A Handler built from a callback binds to the looper of the thread constructing the view, and
   * its messages reach handleMessage.
   */
  private Handler handler = new Handler(this);

  public DetailProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, R.style.ProgressView);
  }

  public DetailProgressView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs);

    TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressView,
        defStyleAttr, defStyleRes);
    // Type bits: 1 = step, 2 = exercise, 4 = active.
    progressType = ta.getInt(R.styleable.ProgressView_hpv_progressType, 7);
    progressSpace = ta.getDimensionPixelSize(R.styleable.ProgressView_hpv_progressSpace, 0);
    int stepProgressStyle = ta.getResourceId(
        R.styleable.ProgressView_hpv_stepProgressStyle, R.style.ProgressDrawable_Step);
    int exerciseProgressStyle = ta.getResourceId(
        R.styleable.ProgressView_hpv_exerciseProgressStyle, R.style.ProgressDrawable_Exercise);
    int activeProgressStyle = ta.getResourceId(
        R.styleable.ProgressView_hpv_activeProgressStyle, R.style.ProgressDrawable_Active);
    ta.recycle();

    // bitCount sizes the lists to the number of set type bits, e.g. the default mask 7 gives 3.
    int maxProgressSize = Integer.bitCount(progressType);
    drawables = new ArrayList<>(maxProgressSize);
    drawableTypes = new ArrayList<>(maxProgressSize);
    allDrawables = new ArrayList<>(maxProgressSize);
    allTypes = new ArrayList<>(maxProgressSize);

    // Bits are checked in fixed order, so when all are present the step ring is outermost, then
    // exercise, then active.
    if ((progressType & 1) > 0) {
      drawables.add(new ProgressDrawable(context, attrs, 0, stepProgressStyle));
      drawableTypes.add(1);
    }
    if ((progressType & 2) > 0) {
      drawables.add(new ProgressDrawable(context, attrs, 0, exerciseProgressStyle));
      drawableTypes.add(2);
    }
    if ((progressType & 4) > 0) {
      drawables.add(new ProgressDrawable(context, attrs, 0, activeProgressStyle));
      drawableTypes.add(4);
    }
    allDrawables.addAll(drawables);
    allTypes.addAll(drawableTypes);
    // All rings are spaced by the first drawable's progress width; with no bits set the width is
    // 0.
    itemSize = drawables.isEmpty() ? 0.0f : drawables.get(0).getProgressWidth();
    halfItemSize = itemSize / 2.0f;
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * A bit is used only if it is in type and the constructor built that drawable, so type 6 with a
   * constructor mask of 3 shows only the exercise ring.
   */
  public void setProgressVisible(int type) {
    // Prepare drawables.
    drawables.clear();
    drawableTypes.clear();
    int index;
    if ((type & 1) > 0 && (index = allTypes.indexOf(1)) != -1) {
      drawables.add(allDrawables.get(index));
      drawableTypes.add(1);
    }
    if ((type & 2) > 0 && (
        index = allTypes.indexOf(2)) != -1) {
      drawables.add(allDrawables.get(index));
      drawableTypes.add(2);
    }
    if ((type & 4) > 0 && (
        index = allTypes.indexOf(4)) != -1) {
      drawables.add(allDrawables.get(index));
      drawableTypes.add(4);
    }
    // Ring i is inset by halfItemSize + i * gap on every side; with itemSize 10 and space 4, gap
    // is 14 and the insets are 5, 19 and 33.
    float gap = progressSpace + itemSize;
    for (int i = 0; i < drawables.size(); i++) {
      toRect(bounds, halfItemSize + i * gap, halfItemSize + i * gap,
          getWidth() - (halfItemSize + i * gap), getHeight() - (halfItemSize + i * gap));
      drawables.get(i).setBounds(bounds);
    }
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The height spec and both measure modes are ignored, so the view is always a square of the
    // given width.
    int size = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(size, size);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Bounds are recomputed only when the size or position changed; setProgressVisible handles
    // later changes to the shown set.
    if (changed) {
      float gap = progressSpace + itemSize;
      for (int i = 0; i < drawables.size(); i++) {
        toRect(bounds, halfItemSize + i * gap, halfItemSize + i * gap,
            (right - left) - (halfItemSize + i * gap), (bottom - top) - (halfItemSize + i * gap));
        drawables.get(i).setBounds(bounds);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Rings advance only when no drawable reports that it is still ticking; message 0 is then
    // posted 33 ms later so handleMessage continues the loop.
    if (animating) {
      // Ask drawables to animate.
      if (!isAnimating()) {
        for (ProgressDrawable drawable : drawables) {
          drawable.advance();
        }

        // Check if all drawables still animating after one advance,
        // USE: Handle.sendEmptyMessageDelayed().
        handler.sendEmptyMessageDelayed(0, 33);
      }
    }

    for (Drawable drawable : drawables) {
      drawable.draw(canvas);
    }
  }

  /**
   * Arguments run top, left, right, bottom, and callers pass the same inset for top and left. Top
   * and right round down, while left and bottom round up.
   */
  private Rect toRect(Rect rect, float top, float left, float right, float bottom) {
    rect.top = (int) Math.floor(top);
    rect.left = (int) Math.ceil(left);
    rect.right = (int) Math.floor(right);
    rect.bottom = (int) Math.ceil(bottom);
    return rect;
  }

  /**
   * Check if Progress is animating.
   */
  private boolean isAnimating() {
    boolean animating = false;
    for (ProgressDrawable drawable : drawables) {
      // The |= operator does not short-circuit, so tick() runs on every drawable even after one
      // has returned true.
      animating |= drawable.tick();
    }
    return animating;
  }

  public void setProgress(int progressType, int progress, boolean animating) {
    if (drawables.isEmpty()) {
      return;
    }

    // When several bits are given, only the lowest is kept, e.g. 6 becomes 2 (exercise).
    int type = Integer.lowestOneBit(progressType);
    int index = drawableTypes.indexOf(type);
    // A hidden or unbuilt type returns here, leaving the animating flag unchanged; an accepted
    // call keeps the given flag until the next one.
    if (index < 0) {
      return;
    }

    this.animating = animating;
    drawables.get(index).setProgress(progress);
    invalidate();
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 0: {
        // While any drawable still ticks, all of them are reset and the message re-posts itself;
        // once none ticks, the loop stops.
        if (isAnimating()) {
          for (ProgressDrawable drawable : drawables) {
            drawable.reset();
          }
          handler.sendEmptyMessageDelayed(0, 33);
          invalidate();
        }
        break;
      }
    }
    // Every message is reported as handled, including unknown what values.
    return true;
  }
}
