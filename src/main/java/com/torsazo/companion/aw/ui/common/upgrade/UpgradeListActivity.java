/*
 * Builds the firmware update screen from cached firmware data and the device list. Devices are
 * grouped into one section per type and shown expanded. initData must run before initView, because
 * initView reads newVersions and items. Tapping an eligible row upgrades that one device, while
 * the toolbar button and the list footer both upgrade every listed new version. All three paths go
 * through startUpgrade, which drops devices whose status is not 0 before opening UpgradeActivity.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.core.DeviceTypeSection;
import app.core.TrackedActivity;
import com.google.gson.Gson;
import app.core.PreferenceUtils;
import app.core.DeviceRepository;
import androidx.appcompat.app.ActionBar;

public class UpgradeListActivity extends TrackedActivity {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_update_all)
    public TextView mUpdateAllTv;
    @BindView(R.id.recycler_upgrade_list)
    public RecyclerView mRecyclerView;

    /**
     * Maps device id to its new version. It is filled in initView and shared with the adapter, so
     * the row colours and the click handling agree on which devices have an update.
     */
    public SparseArray<FirmwareResponse.NewVersion> newVersionsById = new SparseArray<>();
    /**
     * Starts empty so the loop and size check in initView still work when no firmware data is
     * cached.
     */
    public ArrayList<FirmwareResponse.NewVersion> newVersions = new ArrayList<>();
    /**
     * Holds one section per device type, in the order each type is first seen; this list is passed
     * to the adapter as its data.
     */
    public List<MultiItemEntity> items;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade_list;
    }

    @Override
    public String getModule() {
        return "account";
    }

    @Override
    public String getPageName() {
        return "firmware_update";
    }

    @Override
    public void initData() {
        // Gson returns null when there is no stored JSON, and then newVersions keeps its empty
        // default.
        FirmwareResponse response = new Gson().fromJson(PreferenceUtils.getFirmwareJson(), FirmwareResponse.class);
        if (response != null) {
            newVersions = response.newVersionList;
        }

        items = new ArrayList<>();
        List<DeviceItem> devices = DeviceRepository.getInstance().getDevices();
        if (null != devices) {
            // A section is created and appended to items on the first device of each type, and
            // later devices of that type join it. For types light, outlet, light, the list gets a
            // light section with two devices followed by an outlet section with one.
            Map<String, DeviceTypeSection> sectionMap = new HashMap<>();
            for (DeviceItem deviceItem : devices) {
                String type = deviceItem.type;
                DeviceTypeSection section;
                if (sectionMap.containsKey(type)) {
                    section = sectionMap.get(type);
                    section.addSubItem(deviceItem);
                } else {
                    section = new DeviceTypeSection(type);
                    section.addSubItem(deviceItem);

                    sectionMap.put(type, section);
                    items.add(section);
                }
            }
        }
    }

    @Override
    public void initView() {
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUpdateAllTv.setBackgroundResource(R.drawable.ripple_black);
        }
        mUpdateAllTv.setOnClickListener(this::onUpdateAllClick);

        // If two versions share an id, the last one wins, because SparseArray.put replaces an
        // existing key.
        for (FirmwareResponse.NewVersion nv : newVersions) {
            newVersionsById.put(nv.id, nv);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        UpgradeListAdapter adapter = new UpgradeListAdapter(items, newVersionsById);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setEmptyView(R.layout.empty_upgrade);
        adapter.expandAll();
        adapter.setOnItemClickListener(this::onItemClick);

        // The update-all button and footer appear only when there is at least one device and at
        // least one new version; otherwise the button is hidden and no footer is added.
        if (items.size() == 0 || newVersions.size() == 0) {
            mUpdateAllTv.setVisibility(View.GONE);
        } else {
            mUpdateAllTv.setVisibility(View.VISIBLE);

            View footerView = LayoutInflater.from(this).inflate(R.layout.footer_common, mRecyclerView, false);
            TextView tvFooter = footerView.findViewById(R.id.tv_footer);
            tvFooter.setText(R.string.update_all);
            footerView.setOnClickListener(this::onFooterClick);

            adapter.addFooterView(footerView);
        }
    }

    private void onUpdateAllClick(View v) {
        startUpgrade(newVersions);
        trackClick("update_all");
    }

    private void onFooterClick(View v) {
        startUpgrade(newVersions);
        trackClick("update_all");
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity entity = items.get(position);
        if (entity instanceof DeviceItem) {
            DeviceItem item = (DeviceItem) entity;
            // Uses the same test the adapter applies for the red label: status 0 and a new version
            // for this device id. Any other row ignores the tap.
            if (item.state.status == 0) {
                FirmwareResponse.NewVersion version = newVersionsById.get(item.id);
                if (version != null) {
                    List<FirmwareResponse.NewVersion> list = new ArrayList<>();
                    list.add(version);
                    startUpgrade(list);
                    trackClick("update");
                }
            }
        }
    }

    // Only devices whose status is 0 are passed on to the upgrade screen
    public final void startUpgrade(List<FirmwareResponse.NewVersion> list) {
        // Works on a copy so that removing entries leaves the caller's list unchanged, which
        // matters because for update-all that list is newVersions itself.
        ArrayList<FirmwareResponse.NewVersion> needUpgrade = new ArrayList<>(list);
        ListIterator<FirmwareResponse.NewVersion> iterator = needUpgrade.listIterator();
        while (iterator.hasNext()) {
            FirmwareResponse.NewVersion next = iterator.next();
            DeviceRepository manager = DeviceRepository.getInstance();
            // Each version is matched to its device by id through the repository, to read that
            // device's current status.
            DeviceItem item = manager.getDevice(next.id);
            if (item.state.status != 0) {
                iterator.remove();
            }
        }
        UpgradeActivity.start(this, needUpgrade, 1);
    }
}
