/*
 * Takes the GridView with id xxListView from the source view and stores it in the given
 * CustomWatchFragment's field. Unbind clears that field again.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class CustomWatchFragment_ViewBinding implements Unbinder {
  public CustomWatchFragment fragment;

  public CustomWatchFragment_ViewBinding(CustomWatchFragment fragment, View source) {
    this.fragment = fragment;


    fragment.xxListView = Utils.findRequiredViewAsType(source, R.id.xxListView, "field 'xxListView'", GridView.class);
  }

  @Override
  public void unbind() {
    CustomWatchFragment fragment = this.fragment;
    // A second unbind finds the reference already null and throws instead of clearing again.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;


    fragment.xxListView = null;
  }
}
