/*
 * Fills the fragment's list and search field from the given root view, requiring both to exist,
 * and clears them again on unbind, which may run only once.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class TimeZoneFragment_ViewBinding implements Unbinder {
  public TimeZoneFragment target;

  public TimeZoneFragment_ViewBinding(TimeZoneFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_time_zone, "field 'mListView'", ListView.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", EditText.class);
  }

  @Override
  public void unbind() {
    TimeZoneFragment target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSearchEt = null;
  }
}
