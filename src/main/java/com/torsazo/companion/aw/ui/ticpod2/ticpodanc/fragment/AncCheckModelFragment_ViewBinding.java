/*
 * Binds the check-model fragment's four views and routes clicks on rv_reject to onViewClicked,
 * passing the clicked view so the fragment can test its id. The lookups run in field order, so if
 * a later view is missing the constructor throws with the earlier fields already set. unbind nulls
 * all four fields and the listener, and may run only once.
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

public class AncCheckModelFragment_ViewBinding implements Unbinder {

    public AncCheckModelFragment target;

    public View rvRejectView;

    public AncCheckModelFragment_ViewBinding(final AncCheckModelFragment ancCheckModelFragment, View view) {
        this.target = ancCheckModelFragment;
        // One lookup supplies both the cast field and the listener target, and is kept in
        // rvRejectView so unbind can detach it later.
        View rejectView = Utils.findRequiredView(view, R.id.rv_reject, "field 'rvReject' and method 'onViewClicked'");
        ancCheckModelFragment.rvReject = Utils.castView(rejectView, R.id.rv_reject, "field 'rvReject'", RelativeLayout.class);
        this.rvRejectView = rejectView;
        rejectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancCheckModelFragment.onViewClicked(view2);
            }
        });
        ancCheckModelFragment.lottie = Utils.findRequiredViewAsType(view, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        ancCheckModelFragment.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'", TextView.class);
        ancCheckModelFragment.tvDesDetail = Utils.findRequiredViewAsType(view, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        // Taking target into a local and then nulling the field makes any repeated call fall
        // through to the exception.
        AncCheckModelFragment ancCheckModelFragment = this.target;
        if (ancCheckModelFragment != null) {
            this.target = null;
            ancCheckModelFragment.rvReject = null;
            ancCheckModelFragment.lottie = null;
            ancCheckModelFragment.tvDes = null;
            ancCheckModelFragment.tvDesDetail = null;
            this.rvRejectView.setOnClickListener(null);
            this.rvRejectView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
