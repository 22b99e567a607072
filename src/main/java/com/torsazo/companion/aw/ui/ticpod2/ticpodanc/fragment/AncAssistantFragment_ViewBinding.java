/*
 * Connects the assistant fragment's two views to its fields and sends clicks on the rv area to
 * onViewClicked, which takes no argument, so the clicked view is not passed on. unbind clears both
 * fields, detaches the listener and throws if called again.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AncAssistantFragment_ViewBinding implements Unbinder {

    public AncAssistantFragment target;

    public View rvView;

    public AncAssistantFragment_ViewBinding(final AncAssistantFragment ancAssistantFragment, View view) {
        this.target = ancAssistantFragment;
        // Found once as a plain View so the same instance serves both the cast field and the
        // listener; a missing id throws from the lookup.
        View clickView = Utils.findRequiredView(view, R.id.rv, "field 'rv' and method 'onViewClicked'");
        ancAssistantFragment.rv = Utils.castView(clickView, R.id.rv, "field 'rv'", RelativeLayout.class);
        this.rvView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancAssistantFragment.onViewClicked();
            }
        });
        ancAssistantFragment.lottie = Utils.findRequiredViewAsType(view, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        AncAssistantFragment ancAssistantFragment = this.target;
        if (ancAssistantFragment != null) {
            this.target = null;
            ancAssistantFragment.rv = null;
            ancAssistantFragment.lottie = null;
            // Nulling the listener releases the anonymous class's hold on the fragment.
            this.rvView.setOnClickListener(null);
            this.rvView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
