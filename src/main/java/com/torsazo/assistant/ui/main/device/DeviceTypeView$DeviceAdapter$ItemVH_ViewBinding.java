/*
 * Generated ButterKnife binder for the device list item holder. It finds four ids in the source
 * view and stores them in the holder's public fields. unbind sets those fields back to null.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class DeviceTypeView$DeviceAdapter$ItemVH_ViewBinding implements Unbinder {

    public DeviceTypeView$DeviceAdapter$ItemVH target;

    public DeviceTypeView$DeviceAdapter$ItemVH_ViewBinding(DeviceTypeView$DeviceAdapter$ItemVH target, View source) {
        this.target = target;
        // Each lookup throws if its id is missing from source or, for typed lookups, has the wrong
        // class, so a layout lacking any of the four ids fails at bind time.
        target.img = Utils.findRequiredViewAsType(source, R.id.imag, "field 'img'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        // Any view type is accepted for the tag, since no class is checked.
        target.newProductTag = Utils.findRequiredView(source, R.id.new_product_tag, "field 'newProductTag'");
    }

    @Override
    public void unbind() {
        DeviceTypeView$DeviceAdapter$ItemVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binder's own target reference is left set after these fields are cleared.
        target.img = null;
        target.name = null;
        target.tips = null;
        target.newProductTag = null;
    }
}
