/*
 * Connects SettingsActivity's layout to its fields and its click handler. The constructor finds
 * each view by id, stores the four bound fields on the activity, and sends clicks from eight views
 * to onClickView. It keeps its own reference to each clickable view so that unbind can detach
 * their listeners later. Construction does all the wiring at once, and unbind undoes it exactly
 * once, clearing every reference.
 */
package com.torsazo.companion.aw.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.companion.aw.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; null means the bindings are already cleared.
     */
    private SettingsActivity target;

    /**
     * This and the view fields below are kept only so unbind can remove their click listeners.
     */
    private View userHeadView;

    private View userNameView;

    private View developSettingsView;

    private View checkUpdateView;

    private View supportView;

    private View refBonView;

    private View aboutView;

    private View versionNameView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        // findRequiredView throws when an id is missing from the layout, and the description
        // string names the field or method in that error.
        View view;
        view = Utils.findRequiredView(source, R.id.user_head_iv, "field 'mUserHeadIv' and method 'onClickView'");
        target.mUserHeadIv = Utils.findRequiredViewAsType(view, R.id.user_head_iv, "field 'mUserHeadIv'", ImageView.class);
        userHeadView = view;
        // Clicks pass through a debouncing listener, which ignores rapid repeat clicks before they
        // reach onClickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name_tv, "field 'mUserNameTv' and method 'onClickView'");
        target.mUserNameTv = Utils.findRequiredViewAsType(view, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
        userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // The separator is only bound, never given a click listener.
        target.mDeveloperSeparator = Utils.findRequiredView(source, R.id.develop_separator, "field 'mDeveloperSeparator'");
        // The developer row is both a bound field and a click source, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.develop_settings, "field 'mDeveloperSettings' and method 'onClickView'");
        target.mDeveloperSettings = view;
        developSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_update_fl, "method 'onClickView'");
        checkUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.support_fl, "method 'onClickView'");
        supportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ref_bon_fl, "method 'onClickView'");
        refBonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_fl, "method 'onClickView'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.version_name_tv, "method 'onClickView'");
        versionNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields and the views' listeners breaks the references between the
        // views and the activity.
        target.mUserHeadIv = null;
        target.mUserNameTv = null;
        target.mDeveloperSeparator = null;
        target.mDeveloperSettings = null;

        userHeadView.setOnClickListener(null);
        userHeadView = null;
        userNameView.setOnClickListener(null);
        userNameView = null;
        developSettingsView.setOnClickListener(null);
        developSettingsView = null;
        checkUpdateView.setOnClickListener(null);
        checkUpdateView = null;
        supportView.setOnClickListener(null);
        supportView = null;
        refBonView.setOnClickListener(null);
        refBonView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        versionNameView.setOnClickListener(null);
        versionNameView = null;
    }
}
