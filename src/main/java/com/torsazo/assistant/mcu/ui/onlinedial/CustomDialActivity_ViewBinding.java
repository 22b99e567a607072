/*
 * Connects the views of the CustomDialActivity layout to the activity's fields and sends clicks on
 * the picture, reset and sync views to onViewClicked. unbind clears those fields and listeners and
 * may run only once per binding. The View references are kept only so unbind can remove the
 * listeners.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomDialActivity_ViewBinding extends BaseActivity_ViewBinding {
    public CustomDialActivity target;

    public View syncWatchView;
    public View resetView;
    public View selectPicView;

    public CustomDialActivity_ViewBinding(CustomDialActivity target, View source) {
        super(target, source);

        this.target = target;

        // Utils.findRequiredView fails with an exception naming the field if the layout lacks the
        // id.
        target.xxListView = Utils.findRequiredViewAsType(source, R.id.xxListView, "field 'xxListView'", GridView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.dial_select_pic, "field 'dial_select_pic' and method 'onViewClicked'");
        target.dial_select_pic = Utils.castView(view, R.id.dial_select_pic, "field 'dial_select_pic'", ImageView.class);
        selectPicView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables clicks,
        // so a double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dial_reset, "field 'dial_reset' and method 'onViewClicked'");
        target.dial_reset = Utils.castView(view, R.id.dial_reset, "field 'dial_reset'", ImageView.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sync_watch, "field 'sync_watch' and method 'onViewClicked'");
        target.sync_watch = Utils.castView(view, R.id.sync_watch, "field 'sync_watch'", TextView.class);
        syncWatchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.progressBar = Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.progressBar, "field 'progressBar'", ProgressBar.class);

        target.mergeBitmap = Utils.findRequiredViewAsType(source, R.id.mergeBitmap, "field 'mergeBitmap'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        CustomDialActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xxListView = null;
        target.dial_select_pic = null;
        target.dial_reset = null;
        target.sync_watch = null;
        target.progressBar = null;

        target.mergeBitmap = null;
        // Listeners are removed so the views no longer call back into the released activity.
        this.selectPicView.setOnClickListener(null);
        this.selectPicView = null;
        this.resetView.setOnClickListener(null);
        this.resetView = null;
        this.syncWatchView.setOnClickListener(null);
        this.syncWatchView = null;

        super.unbind();
    }
}
