/*
 * Recycler view holder for one device list item. It holds an image, a name, a tips text and a
 * new-product tag view. The generated binder, not this constructor, fills these fields.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.torsazo.companion.aw.R;

public class DeviceTypeView$DeviceAdapter$ItemVH extends RecyclerView.ViewHolder {

    @BindView(R.id.imag)
    public ImageView img;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.tips)
    public TextView tips;

    @BindView(R.id.new_product_tag)
    public View newProductTag;

    /**
     * Only passes the item view to the base holder; the public fields stay null until the matching
     * binder runs on this holder.
     */
    protected DeviceTypeView$DeviceAdapter$ItemVH(View itemView) {
        super(itemView);
    }

}
