/*
 * A RecyclerView with only the two-argument constructor, which lets it be inflated from layout
 * XML; it adds no behavior of its own.
 */
package com.torsazo.tickids.device.panel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler view in kid panel.
 */

public class KidPanelRecyclerView extends RecyclerView {
  public KidPanelRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
