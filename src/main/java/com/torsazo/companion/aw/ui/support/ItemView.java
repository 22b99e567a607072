/*
 * Custom list row that inflates a shared item layout into itself, then fills its title, divider
 * and icon from XML attributes. initAttributes reads the styled values into public fields, and
 * applyAttributes pushes them to the child views. Fields changed later take effect only after
 * applyAttributes runs again.
 */
package com.torsazo.companion.aw.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.aw.R;

import app.core.ItemStyleable;

public class ItemView extends FrameLayout {

  public int titleRes = 0;
  public int titleColor = 0;
  public int iconRes = 0;
  public int dividerColor = 0;

  public LayoutInflater inflater;

  public ItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }

  public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
    if (null != attrs) {
      TypedArray typedArray = getContext().obtainStyledAttributes(
          attrs, ItemStyleable.ItemView, defStyleAttr, 0);
      // A missing title leaves 0, which applyAttributes treats as no title; colours default to
      // opaque white and the icon to ic_entrance.
      titleRes = typedArray.getResourceId(3, 0);
      titleColor = typedArray.getColor(2, 0xffffffff);
      iconRes = typedArray.getResourceId(1, R.drawable.ic_entrance);
      dividerColor = typedArray.getColor(0, 0xffffffff);
      typedArray.recycle();
    }
    if (null == inflater) {
      inflater = LayoutInflater.from(getContext());
    }
    // Inflation attaches the item layout to this view, so findViewById in applyAttributes finds
    // its title, divider and icon children.
    inflater.inflate(R.layout.fragment_support_item, this, true);
    applyAttributes();
  }

  public final void applyAttributes() {
    // Zero means unset for each field, so with null attrs all stay 0 and no child view is touched.
    if (0 != titleRes) {
      TextView tv = findViewById(R.id.title);
      tv.setText(titleRes);
      tv.setTextColor(titleColor);
    }
    if (0 != dividerColor) {
      findViewById(R.id.divider).setBackgroundColor(dividerColor);
    }
    if (0 != iconRes) {
      ((ImageView) findViewById(R.id.icon)).setImageResource(iconRes);
    }
  }
}
