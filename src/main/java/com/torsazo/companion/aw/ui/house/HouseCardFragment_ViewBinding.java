/*
 * Finds the three views the fragment marks with BindView in the inflated layout and assigns them
 * to its fields. unbind sets those fields back to null and lets go of the fragment.
 */
package com.torsazo.companion.aw.ui.house;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class HouseCardFragment_ViewBinding implements Unbinder {
  public HouseCardFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has the wrong
   * type.
   */
  public HouseCardFragment_ViewBinding(HouseCardFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_device, "field 'mRecyclerView'", RecyclerView.class);
    target.mSortIv = Utils.findRequiredViewAsType(source, R.id.iv_device_sort, "field 'mSortIv'", ImageView.class);
    target.mGroupIv = Utils.findRequiredViewAsType(source, R.id.iv_device_group, "field 'mGroupIv'", ImageView.class);
  }

  /**
   * Calling unbind a second time throws, because the first call cleared target.
   */
  @Override
  public void unbind() {
    HouseCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSortIv = null;
    target.mGroupIv = null;
  }
}
