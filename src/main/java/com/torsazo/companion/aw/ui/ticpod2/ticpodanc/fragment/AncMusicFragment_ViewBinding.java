/*
 * Binds the music fragment's six views and hooks the pause, previous and next rows to one shared
 * onViewClicked, which tells them apart by the clicked view's id. Each of the three rows is looked
 * up once, cast into the fragment field, kept in this class's own field for unbind, and given a
 * debouncing listener, while the other three views are only assigned. unbind clears every fragment
 * field, detaches the three listeners and throws if called a second time.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AncMusicFragment_ViewBinding implements Unbinder {

    public AncMusicFragment target;

    /**
     * These three hold the same views as the fragment's row fields and are kept here because
     * unbind nulls the fragment fields before it detaches the listeners.
     */
    public View rvPauseView;

    public View rvPreviousView;

    public View rvNextView;

    public AncMusicFragment_ViewBinding(final AncMusicFragment ancMusicFragment, View view) {
        this.target = ancMusicFragment;
        View pauseView = Utils.findRequiredView(view, R.id.rv_pause, "field 'rvPause' and method 'onViewClicked'");
        ancMusicFragment.rvPause = Utils.castView(pauseView, R.id.rv_pause, "field 'rvPause'", RelativeLayout.class);
        this.rvPauseView = pauseView;
        // Each row gets its own listener instance, but all of them call the same method with the
        // view they are attached to, so the id passed in identifies the row.
        pauseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancMusicFragment.onViewClicked(view2);
            }
        });
        View previousView = Utils.findRequiredView(view, R.id.rv_previous, "field 'rvPrevious' and method 'onViewClicked'");
        ancMusicFragment.rvPrevious = Utils.castView(previousView, R.id.rv_previous, "field 'rvPrevious'", RelativeLayout.class);
        this.rvPreviousView = previousView;
        previousView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancMusicFragment.onViewClicked(view2);
            }
        });
        View nextView = Utils.findRequiredView(view, R.id.rv_next, "field 'rvNext' and method 'onViewClicked'");
        ancMusicFragment.rvNext = Utils.castView(nextView, R.id.rv_next, "field 'rvNext'", RelativeLayout.class);
        this.rvNextView = nextView;
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancMusicFragment.onViewClicked(view2);
            }
        });
        ancMusicFragment.lottie = Utils.findRequiredViewAsType(view, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        ancMusicFragment.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'", TextView.class);
        ancMusicFragment.tvDesDetail = Utils.findRequiredViewAsType(view, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        AncMusicFragment ancMusicFragment = this.target;
        if (ancMusicFragment != null) {
            // Target is nulled first so a second call throws; the order of the remaining clears
            // does not change the result because each one only writes null.
            this.target = null;
            ancMusicFragment.rvPause = null;
            ancMusicFragment.rvPrevious = null;
            ancMusicFragment.rvNext = null;
            ancMusicFragment.lottie = null;
            ancMusicFragment.tvDes = null;
            ancMusicFragment.tvDesDetail = null;
            this.rvPauseView.setOnClickListener(null);
            this.rvPauseView = null;
            this.rvPreviousView.setOnClickListener(null);
            this.rvPreviousView = null;
            this.rvNextView.setOnClickListener(null);
            this.rvNextView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
