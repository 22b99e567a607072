/*
 * An image view whose background switches between three drawables read from its XML attributes. It
 * starts on the second drawable, and setType picks the first, second or third for the values 1, 2
 * and 3.
 */
package com.torsazo.tickids.device.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.Styleable;

/**
 * ImageView with line.
 */

public class LineImageView extends AppCompatImageView {
  public Drawable typeOneDrawable;
  public Drawable typeTwoDrawable;
  public Drawable typeThreeDrawable;

  public LineImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * When attrs is null, no drawable is read and all three stay null, so setType would then clear
   * the background.
   */
  public LineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.LineImageView);
      typeOneDrawable = typedArray.getDrawable(Styleable.LineImageView_typeOneDrawable);
      typeTwoDrawable = typedArray.getDrawable(Styleable.LineImageView_typeTwoDrawable);
      typeThreeDrawable = typedArray.getDrawable(Styleable.LineImageView_typeThreeDrawable);
      // The TypedArray is released once the three drawables have been read; the drawables
      // themselves stay in use.
      typedArray.recycle();
      setBackground(typeTwoDrawable);
    }
  }

  /**
   * Values other than 1, 2 and 3 leave the background as it is. For example, setType(3) shows
   * typeThreeDrawable.
   */
  public void setType(int type) {
    if (type == 1) {
      setBackground(typeOneDrawable);
    } else if (type == 3) {
      setBackground(typeThreeDrawable);
    } else if (type == 2) {
      setBackground(typeTwoDrawable);
    }
  }
}
