/*
 * Binds MainActivity's views by id for ButterKnife: each required view is looked up under the
 * source view and assigned to its typed field, and clicks on four views go to onClickView through
 * DebouncingOnClickListener. The one-argument constructor uses the window's decor view as the
 * source, so it must run after setContentView. unbind undoes this once by clearing the fields and
 * detaching the four listeners, and a second call throws.
 */
package com.torsazo.companion.aw.ui.main;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.companion.aw.R;
import com.torsazo.health.companion.ui.HealthDetailView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private MainActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; hello and health have
   * no field on the activity, so these are the only references to them.
   */
  private View viewLayoutTitleBarToast;

  private View viewImageAvatar;

  private View viewHello;

  private View viewHealth;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string ends up in the error Utils raises when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.layout_title_bar_toast, "field 'layoutToast' and method 'onClickView'");
    target.layoutToast = Utils.castView(view, R.id.layout_title_bar_toast, "field 'layoutToast'", ViewGroup.class);
    viewLayoutTitleBarToast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.spinnerPaired = Utils.findRequiredViewAsType(source, R.id.paired_devices, "field 'spinnerPaired'", Spinner.class);
    target.imageConnection = Utils.findRequiredViewAsType(source, R.id.image_status_connection, "field 'imageConnection'", ImageView.class);
    target.textConnection = Utils.findRequiredViewAsType(source, R.id.text_status_connection, "field 'textConnection'", TextView.class);
    target.textBattery = Utils.findRequiredViewAsType(source, R.id.text_status_battery, "field 'textBattery'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_avatar, "field 'imageAvatar' and method 'onClickView'");
    target.imageAvatar = Utils.castView(view, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);
    viewImageAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.healthDetailView = Utils.findRequiredViewAsType(source, R.id.health_center_view, "field 'healthDetailView'", HealthDetailView.class);
    target.bannerPager = Utils.findRequiredViewAsType(source, R.id.slogan_pager, "field 'bannerPager'", ViewPager.class);
    // These two views are bound only for clicks, so they are looked up without a cast.
    view = Utils.findRequiredView(source, R.id.hello, "method 'onClickView'");
    viewHello = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.health, "method 'onClickView'");
    viewHealth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutToast = null;
    target.spinnerPaired = null;
    target.imageConnection = null;
    target.textConnection = null;
    target.textBattery = null;
    target.imageAvatar = null;
    target.healthDetailView = null;
    target.bannerPager = null;

    viewLayoutTitleBarToast.setOnClickListener(null);
    viewLayoutTitleBarToast = null;
    viewImageAvatar.setOnClickListener(null);
    viewImageAvatar = null;
    viewHello.setOnClickListener(null);
    viewHello = null;
    viewHealth.setOnClickListener(null);
    viewHealth = null;
  }
}
