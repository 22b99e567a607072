/*
 * Binds the telephone fragment's five views and wires the answer and reject rows to its shared
 * onViewClicked, passing each clicked view through so the handler can branch on its id. Both rows
 * go through the same steps: one lookup, a cast into the fragment field, a copy kept here for
 * unbind, and a debouncing listener. unbind nulls the fragment fields, detaches both listeners and
 * throws IllegalStateException on a repeat call.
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

public class AncTelephoneFragment_ViewBinding implements Unbinder {

    public AncTelephoneFragment target;

    /**
     * Held apart from the fragment's own fields so the listeners can still be removed after unbind
     * has nulled those fields.
     */
    public View rvAnswerView;

    public View rvRejectView;

    public AncTelephoneFragment_ViewBinding(final AncTelephoneFragment ancTelephoneFragment, View view) {
        this.target = ancTelephoneFragment;
        // The description names both the field and the method, so a missing rv_answer view reports
        // both uses in the thrown error.
        View answerView = Utils.findRequiredView(view, R.id.rv_answer, "field 'rvAnswer' and method 'onViewClicked'");
        ancTelephoneFragment.rvAnswer = Utils.castView(answerView, R.id.rv_answer, "field 'rvAnswer'", RelativeLayout.class);
        this.rvAnswerView = answerView;
        answerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancTelephoneFragment.onViewClicked(view2);
            }
        });
        View rejectView = Utils.findRequiredView(view, R.id.rv_reject, "field 'rvReject' and method 'onViewClicked'");
        ancTelephoneFragment.rvReject = Utils.castView(rejectView, R.id.rv_reject, "field 'rvReject'", RelativeLayout.class);
        this.rvRejectView = rejectView;
        rejectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ancTelephoneFragment.onViewClicked(view2);
            }
        });
        ancTelephoneFragment.lottie = Utils.findRequiredViewAsType(view, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
        ancTelephoneFragment.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'", TextView.class);
        ancTelephoneFragment.tvDesDetail = Utils.findRequiredViewAsType(view, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        AncTelephoneFragment ancTelephoneFragment = this.target;
        if (ancTelephoneFragment != null) {
            this.target = null;
            ancTelephoneFragment.rvAnswer = null;
            ancTelephoneFragment.rvReject = null;
            ancTelephoneFragment.lottie = null;
            ancTelephoneFragment.tvDes = null;
            ancTelephoneFragment.tvDesDetail = null;
            // Detaching each listener drops its captured reference to the fragment, so the views
            // no longer hold the fragment after unbind.
            this.rvAnswerView.setOnClickListener(null);
            this.rvAnswerView = null;
            this.rvRejectView.setOnClickListener(null);
            this.rvRejectView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
