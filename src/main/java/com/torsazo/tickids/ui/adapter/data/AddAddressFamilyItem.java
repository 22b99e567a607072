package com.torsazo.tickids.ui.adapter.data;

import android.view.View;
import android.widget.TextView;


import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.R;

/**
 * The last row of an address-book list: adds a family member (family) or a contact.
 */
public class AddAddressFamilyItem extends BaseItem {
    public final boolean family;

    public AddAddressFamilyItem(boolean family) {
        this.family = family;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tickids_contact;
    }

    @Override
    public void bind(View itemView) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(family ? R.string.address_add_family : R.string.address_add_contact);
        ((TextView) itemView.findViewById(R.id.item_subtitle)).setText("");
    }
}
