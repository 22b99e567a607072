/*
 * Calls the base binding first, then finds the ViewPager and TabLayout by id in the source view
 * and stores them on the activity. Unbind clears both fields before calling the base unbind.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class OnlineDialActivity_ViewBinding extends BaseActivity_ViewBinding {
  public OnlineDialActivity activity;

  public OnlineDialActivity_ViewBinding(OnlineDialActivity activity, View source) {
    super(activity, source);
    this.activity = activity;

    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    activity.mTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mTab'", TabLayout.class);
  }

  @Override
  public void unbind() {
    OnlineDialActivity activity = this.activity;
    // A repeated unbind throws here, so the base unbind is never reached a second time.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mViewPager = null;
    activity.mTab = null;

    super.unbind();
  }
}
