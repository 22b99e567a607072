/*
 * Binds the two views BaseActivity declares with @BindView from the given root view, failing if
 * either is absent, and clears them on unbind.
 */
package com.torsazo.assistant.ui.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

/**
 * A class for binding {@link BaseActivity}.
 */
public class BaseActivity_ViewBinding extends Object implements Unbinder {

    public BaseActivity activity;

    public BaseActivity_ViewBinding(BaseActivity activity, View view) {
        this.activity = activity;
        activity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        activity.mToolbar = Utils.findRequiredViewAsType(view, com.torsazo.wear.common.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseActivity activity = this.activity;
        // A second unbind throws, because the first one clears the activity reference.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mTitleTv = null;
        activity.mToolbar = null;
    }
}
