/*
 * Wraps one Contact as an address-book row, showing its name as the title and its phone as the
 * subtitle in the shared contact row layout.
 */
package com.torsazo.tickids.ui.adapter.data;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.R;

/**
 * A contact of the watch (someone it may call) in the address book.
 */
public class AddressConnectItem extends BaseItem {
    /**
     * Stored as given. getContact returns it so callers reach the full message behind the row.
     */
    private final McloudContactProto.Contact contact;

    public AddressConnectItem(McloudContactProto.Contact contact) {
        this.contact = contact;
    }

    public McloudContactProto.Contact getContact() {
        return contact;
    }

    /**
     * Same layout as the other address-book rows, so all of them rely on the item_title and
     * item_subtitle views.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_tickids_contact;
    }

    @Override
    public void bind(View itemView) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(contact.getName());
        ((TextView) itemView.findViewById(R.id.item_subtitle)).setText(contact.getPhone());
    }
}
