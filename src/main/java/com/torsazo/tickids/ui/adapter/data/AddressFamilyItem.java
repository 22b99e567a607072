/*
 * Wraps one FamilyMember as an address-book row. The title is the nickname. The subtitle is the
 * phone, wrapped in the address_admin string for a member with ADMIN privilege.
 */
package com.torsazo.tickids.ui.adapter.data;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.R;

/**
 * A family member of the watch in the address book: name, phone, and whether they manage the watch.
 */
public class AddressFamilyItem extends BaseItem {
    /**
     * getFamilyMember returns it so callers reach the full member behind the row, not just the
     * shown fields.
     */
    private final FamilyProto.FamilyMember familyMember;

    public AddressFamilyItem(FamilyProto.FamilyMember familyMember) {
        this.familyMember = familyMember;
    }

    public FamilyProto.FamilyMember getFamilyMember() {
        return familyMember;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tickids_contact;
    }

    /**
     * Only PrivilegeType.ADMIN changes the subtitle; every other privilege shows the bare phone
     * number.
     */
    @Override
    public void bind(View itemView) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(familyMember.getNickname());
        ((TextView) itemView.findViewById(R.id.item_subtitle)).setText(familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN
                ? itemView.getContext().getString(R.string.address_admin, familyMember.getPhone()) : familyMember.getPhone());
    }
}
