/*
 * Attaches MusicFragment to its views: the constructor finds three required click areas, stores
 * them in the fragment's fields and gives each a listener that passes the clicked view to
 * onViewClicked, then finds the Lottie view and two text views. The click views are also kept here
 * so that unbind can detach their listeners after the fragment's fields are cleared.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MusicFragment_ViewBinding implements Unbinder {
  public MusicFragment target;

  /**
   * The pause, previous and next views are held apart from the fragment's fields because unbind
   * nulls those fields before removing the listeners.
   */
  public View rvPauseView;

  public View rvPreviousView;

  public View rvNextView;

  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rv_pause, "field 'rvPause' and method 'onViewClicked'");
    target.rvPause = Utils.castView(view, R.id.rv_pause, "field 'rvPause'", RelativeLayout.class);
    rvPauseView = view;
    // The debouncing listener ignores further clicks that arrive before the current one's handling
    // has finished, including clicks on the other two areas.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_previous, "field 'rvPrevious' and method 'onViewClicked'");
    target.rvPrevious = Utils.castView(view, R.id.rv_previous, "field 'rvPrevious'", RelativeLayout.class);
    rvPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_next, "field 'rvNext' and method 'onViewClicked'");
    target.rvNext = Utils.castView(view, R.id.rv_next, "field 'rvNext'", RelativeLayout.class);
    rvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three lookups set no listeners, so unbind only has to null the fields.
    target.lottie = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvDesDetail = Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicFragment target = this.target;
    // Calling unbind twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPause = null;
    target.rvPrevious = null;
    target.rvNext = null;
    target.lottie = null;
    target.tvDes = null;
    target.tvDesDetail = null;

    rvPauseView.setOnClickListener(null);
    rvPauseView = null;
    rvPreviousView.setOnClickListener(null);
    rvPreviousView = null;
    rvNextView.setOnClickListener(null);
    rvNextView = null;
  }
}
