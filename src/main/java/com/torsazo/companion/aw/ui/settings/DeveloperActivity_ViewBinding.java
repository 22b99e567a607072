/*
 * Connects DeveloperActivity's layout to its fields and click handler through ButterKnife. The
 * constructor looks up each required view in the source hierarchy and stores five of them in the
 * activity's fields. It also wires five clickable views to the activity's single onClickView
 * method. unbind reverses this by nulling the activity's view fields and detaching every listener,
 * and it may run only once per binding.
 */
package com.torsazo.companion.aw.ui.settings;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DeveloperActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which uses a null value here to detect a second
   * call.
   */
  public DeveloperActivity target;

  /**
   * Views that carry listeners are kept here, apart from the activity's fields, so unbind can
   * detach listeners even from views the activity never stores.
   */
  public View viewDevelopServer;

  public View viewDevelopMode;

  public View viewWatchId;

  public View viewPhoneId;

  public View viewHealthDb;

  public DeveloperActivity_ViewBinding(final DeveloperActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the stated type;
    // the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mWatchIdValue = Utils.findRequiredViewAsType(source, R.id.watch_id_value, "field 'mWatchIdValue'", TextView.class);
    target.mPhoneIdValue = Utils.findRequiredViewAsType(source, R.id.phone_id_value, "field 'mPhoneIdValue'", TextView.class);
    // The develop-server switch is both a field and a click source, so it is found once as a plain
    // View, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.develop_server_switch, "field 'mDevelopServer' and method 'onClickView'");
    target.mDevelopServer = Utils.castView(view, R.id.develop_server_switch, "field 'mDevelopServer'", Switch.class);
    viewDevelopServer = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap reaches onClickView
    // once; onClickView must tell the five views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The remaining four clickable views have no activity field, so only this binding holds them.
    view = Utils.findRequiredView(source, R.id.develop_mode_switch, "method 'onClickView'");
    viewDevelopMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.watch_id_fl, "method 'onClickView'");
    viewWatchId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_id_fl, "method 'onClickView'");
    viewPhoneId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_db, "method 'onClickView'");
    viewHealthDb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeveloperActivity target = this.target;
    // A second unbind fails here instead of touching already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mWatchIdValue = null;
    target.mPhoneIdValue = null;
    target.mDevelopServer = null;

    // Clearing each listener drops the anonymous class that captures target, so the views no
    // longer reference the activity.
    viewDevelopServer.setOnClickListener(null);
    viewDevelopServer = null;
    viewDevelopMode.setOnClickListener(null);
    viewDevelopMode = null;
    viewWatchId.setOnClickListener(null);
    viewWatchId = null;
    viewPhoneId.setOnClickListener(null);
    viewPhoneId = null;
    viewHealthDb.setOnClickListener(null);
    viewHealthDb = null;
  }
}
