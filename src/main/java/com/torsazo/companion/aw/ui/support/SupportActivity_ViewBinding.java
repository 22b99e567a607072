/*
 * Binds SupportActivity's two ItemView rows. Each row is looked up once, stored both in the
 * activity's field and in this binding, and given a debounced listener that calls onClickView.
 * unbind clears the fields and listeners, and it throws if called twice.
 */
package com.torsazo.companion.aw.ui.support;

import android.view.View;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SupportActivity_ViewBinding implements Unbinder {
  public SupportActivity target;

  public View viewFeedback;

  public View viewFaq;

  public SupportActivity_ViewBinding(final SupportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the feedback row is missing, and castView throws if that row is
    // not an ItemView.
    view = Utils.findRequiredView(source, R.id.feedback, "field 'mFeedbackView' and method 'onClickView'");
    target.mFeedbackView = Utils.castView(view, R.id.feedback, "field 'mFeedbackView'", ItemView.class);
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "field 'mFaqiew' and method 'onClickView'");
    target.mFaqiew = Utils.castView(view, R.id.faq, "field 'mFaqiew'", ItemView.class);
    viewFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    // Nulling target right after this check makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackView = null;
    target.mFaqiew = null;

    // Removing the listeners releases the activity reference each anonymous listener captured.
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewFaq.setOnClickListener(null);
    viewFaq = null;
  }
}
