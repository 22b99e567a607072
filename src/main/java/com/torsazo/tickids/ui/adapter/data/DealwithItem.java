/*
 * Wraps one join request as a row showing the applicant's nickname and phone. DealWithListActivity
 * reads the request back through getApplyingMember to build the member it approves.
 */
package com.torsazo.tickids.ui.adapter.data;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.R;

/**
 * Someone asking to join the watch's family, waiting for the admin.
 */
public class DealwithItem extends BaseItem {
    /**
     * The full request. Its wwid, kids id, nickname, phone and relation become the new family
     * member on approval.
     */
    private final FamilyProto.ApplyingMember applyingMember;

    public DealwithItem(FamilyProto.ApplyingMember applyingMember) {
        this.applyingMember = applyingMember;
    }

    public FamilyProto.ApplyingMember getApplyingMember() {
        return applyingMember;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tickids_contact;
    }

    @Override
    public void bind(View itemView) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(applyingMember.getNickname());
        ((TextView) itemView.findViewById(R.id.item_subtitle)).setText(applyingMember.getPhone());
    }
}
