/*
 * Binds the animation view and the action text of a Step1Fragment's layout to its fields, and
 * nulls them on unbind.
 */
package com.torsazo.companion.aw.ui.ticpod;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class Step1Fragment_ViewBinding implements Unbinder {
  private Step1Fragment target;

  @UiThread
  public Step1Fragment_ViewBinding(Step1Fragment target, View source) {
    this.target = target;

    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation, "field 'mAnimationView'", LottieAnimationView.class);
    target.mAction = Utils.findRequiredViewAsType(source, R.id.action, "field 'mAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Step1Fragment target = this.target;
    // Throws on a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnimationView = null;
    target.mAction = null;
  }
}
