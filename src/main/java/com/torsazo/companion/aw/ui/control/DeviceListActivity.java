/*
 * Shows every device the repository holds in a flat list and keeps it current by listening for
 * repository changes. initData registers the listener and fills devices. initView hands that same
 * list to the adapter, so refreshDevices refills it in place rather than replacing it. onDestroy
 * unregisters the listener. Tapping an outlet opens its plug control screen; other types do
 * nothing.
 */
package com.torsazo.companion.aw.ui.control;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import app.core.ToastUtils;
import app.core.TrackedActivity;
import app.core.DeviceRepository;
import androidx.appcompat.app.ActionBar;

/**
 * Lists all known devices and refreshes the list whenever DeviceRepository reports a change.
 */
public class DeviceListActivity extends TrackedActivity implements DeviceRepository.DeviceListener {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_toolbar_title)
    public TextView mTitleTv;
    @BindView(R.id.recycler_device)
    public RecyclerView mRecyclerView;

    public DeviceAdapter adapter;
    /**
     * Given to the adapter and never reassigned, only cleared and refilled.
     */
    public List<DeviceItem> devices = new ArrayList<>();
    public DeviceRepository deviceManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public String getPageName() {
        return "device_list";
    }

    @Override
    public void initData() {
        deviceManager = DeviceRepository.getInstance();
        deviceManager.addListener(this);

        refreshDevices();
    }

    @Override
    public void initView() {
        mTitleTv.setText(R.string.ticlife_devices);

        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter(devices);
        adapter.bindToRecyclerView(mRecyclerView);

        // Add header
        View header = new Space(this);
        // A 20dp empty header adds space above the first device row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, ToastUtils.dp2px(20.0F));
        header.setLayoutParams(params);
        adapter.addHeaderView(header);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when initData never ran. Unregistering stops the repository from calling
        // back into a destroyed activity.
        if (deviceManager != null) {
            deviceManager.removeListener(this);
        }
    }

    @Override
    public void onDevicesChanged() {
        // The list is refilled before the adapter is notified, so it redraws with the new
        // contents.
        refreshDevices();
        adapter.notifyDataSetChanged();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceItem item = devices.get(position);
        String type = item.type;
        // Only outlet rows open a screen; light and camera rows, and any other type, are ignored.
        switch (type) {
            case "outlet":
                openPlugControl(position);
                break;
            case "light":
                break;
            case "camera":
                break;
        }
    }

    public final void refreshDevices() {
        // Clearing first prevents duplicates across refreshes, and with no repository the list
        // stays empty.
        devices.clear();
        if (deviceManager != null) {
            devices.addAll(deviceManager.getDevices());
        }
    }

    public final void openPlugControl(int position) {
        Intent intent = new Intent(this, PlugControlActivity.class);
        // The receiving screen gets the row position rather than a device id, plus a marker saying
        // it was opened from this list.
        intent.putExtra("from", "from_list");
        intent.putExtra("device_position", position);
        startActivity(intent);
    }
}
