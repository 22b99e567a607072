/*
 * Wraps one KidsData as a friends-list row, showing its nickname as the title and its phone as the
 * subtitle.
 */
package com.torsazo.tickids.ui.adapter.data;

import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.R;

/**
 * A watch friend (another kid's watch) in the friends list: nickname and phone.
 */
public class TickidsFriendItem extends BaseItem {
    /**
     * getKidsData returns the full profile behind the row, beyond the two fields shown.
     */
    private final NezhaKidsProto.KidsData kidsData;

    public TickidsFriendItem(NezhaKidsProto.KidsData kidsData) {
        this.kidsData = kidsData;
    }

    public NezhaKidsProto.KidsData getKidsData() {
        return kidsData;
    }

    /**
     * Shares the contact row layout, so it relies on the same item_title and item_subtitle views.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_tickids_contact;
    }

    @Override
    public void bind(View itemView) {
        ((TextView) itemView.findViewById(R.id.item_title)).setText(kidsData.getNickname());
        ((TextView) itemView.findViewById(R.id.item_subtitle)).setText(kidsData.getPhone());
    }
}
