package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

/**
 * Row holder for the device adapter; its four views are assigned by the matching _ViewBinding
 * class.
 */
public class DeviceTypeView$DeviceAdapter$ItemVH extends RecyclerView.ViewHolder {

    @BindView
    public ImageView img;
    @BindView
    public TextView name;
    @BindView
    public TextView tips;

    @BindView
    public View newProductTag;

    protected DeviceTypeView$DeviceAdapter$ItemVH() {
        super(null);
    }

}
