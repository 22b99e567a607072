/*
 * Connects AlarmDetailActivity to its layout. The constructor finds the time label, the time text
 * and the recycler view by id and assigns them to the activity's fields. It then attaches a
 * debounced click listener to the layout_time row that forwards to onClick. unbind nulls those
 * fields and detaches the listener before the base binding clears its own part, and a second call
 * throws IllegalStateException.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AlarmDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  public AlarmDetailActivity target;

  public View timeLayoutView;

  public AlarmDetailActivity_ViewBinding(AlarmDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTimeLabelTv = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'mTimeLabelTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, com.torsazo.log.R.id.time, "field 'mTimeTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.layout_time, "method 'onClick'");
    // Kept so unbind can remove the click listener from this view.
    this.timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AlarmDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeLabelTv = null;
    target.mTimeTv = null;
    target.mRecyclerView = null;

    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;

    super.unbind();
  }
}
