/*
 * Lists the devices returned by DeviceRepository under a 20 dp spacer header. A tap sends the
 * chosen DeviceItem as house_device to the device action page, which builds a new action from it.
 * The toolbar hides its right button because this page saves nothing itself.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.control.DeviceAdapter;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceRepository;
import app.core.StepFragment;
import app.core.ToastUtils;

public class SelectDeviceFragment extends StepFragment {

    @BindView(R.id.recycler_select_device)
    public RecyclerView mRecyclerView;
    /**
     * Refilled on each initView, which clears it first so a recreated view does not list any
     * device twice.
     */
    public List<DeviceItem> devices = new ArrayList<>();

    @Override
    public String getPageName() {
        return "select_device";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_device;
    }

    @Override
    public void initView() {
        devices.clear();
        devices.addAll(DeviceRepository.getInstance().getDevices());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DeviceAdapter deviceAdapter = new DeviceAdapter(devices);
        mRecyclerView.setAdapter(deviceAdapter);
        View header = new Space(activity);
        // Width wraps content and height is 20 dp converted to pixels.
        header.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ToastUtils.dp2px(20.0F)));
        deviceAdapter.addHeaderView(header);
        deviceAdapter.setOnItemClickListener(
                (adapter, view, position) -> onDeviceClick(adapter, view, position));
    }

    @SuppressWarnings("unused")
    private void onDeviceClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // position is used as an index into devices, the list handed to the adapter.
        bundle.putParcelable("house_device", devices.get(position));
        // Device action page
        navigator.openPage(30003, bundle);
    }

    @Override
    public void initToolbar() {
        setToolbarTitle(R.string.select_device);
        rightButton.setVisibility(View.GONE);
    }
}
