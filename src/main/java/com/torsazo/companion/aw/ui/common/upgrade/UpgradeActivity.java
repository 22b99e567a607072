/*
 * start packs the versions into the intent, and initData unpacks them, turning null into an empty
 * list. initView sends one upgradeFirmware request per version, and it needs initData to have run
 * first. Each answer, success or error, adds a line to the shared status text on the main thread,
 * so lines appear in the order answers arrive, not in list order. All requests are kept in one
 * CompositeSubscription, which onDestroy clears.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;

import app.core.TrackedActivity;
import app.core.DeviceClient;
import app.core.DeviceRepository;
import app.core.DeviceUtils;
import app.core.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Asks the cloud to upgrade the firmware of the given smart-home devices, one request each, and
 * shows per device what was asked and whether the cloud took it. "from" is 0 from a device's info
 * page, 1 from the upgrade list.
 */
public class UpgradeActivity extends TrackedActivity {
    public Toolbar mToolbar;
    public TextView mTitleTv;
    public TextView mStatusTv;
    public ArrayList<FirmwareResponse.NewVersion> versions;
    /**
     * Collects one line per answered request; it is touched only on the main thread because of
     * observeOn.
     */
    public final StringBuilder status = new StringBuilder();
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public static void start(Context context, ArrayList<FirmwareResponse.NewVersion> versions, int from) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putParcelableArrayListExtra("new_versions", versions);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public String getPageName() {
        return "firmware_upgrade";
    }

    @Override
    public void initData() {
        versions = getIntent().getParcelableArrayListExtra("new_versions");
        if (versions == null) {
            versions = new ArrayList<>();
        }
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTitleTv = findViewById(R.id.tv_toolbar_title);
        mStatusTv = findViewById(R.id.tv_upgrade_status);
        setupToolbar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setupBackButton(mToolbar);
        mTitleTv.setText(R.string.firmware_update);
        for (FirmwareResponse.NewVersion version : versions) {
            upgrade(version);
        }
    }

    public final void upgrade(FirmwareResponse.NewVersion version) {
        DeviceItem device = DeviceRepository.getInstance().getDevice(version.id);
        // A device that is not in the repository is shown by its number, e.g. id 42 shows as "42".
        String name = device != null ? device.name : String.valueOf(version.id);
        String target = String.format(getString(R.string.upgrade_to), DeviceUtils.formatVersion(version.version));
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the views can be changed.
        subscriptions.add(DeviceClient.getInstance().upgradeFirmware(version.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showStatus(name, target, response.errCode == 0), throwable -> {
                    Logger.error("UpgradeActivity", "upgradeFirmware error : ", throwable);
                    showStatus(name, target, false);
                }));
    }

    public final void showStatus(String name, String target, boolean accepted) {
        status.append(name).append(": ").append(target).append(" - ")
                .append(getString(accepted ? R.string.upgrade_requested : R.string.warning_failure)).append('\n');
        // Trimming drops the newline after the last line.
        mStatusTv.setText(status.toString().trim());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes requests still pending, so no showStatus call reaches views after
        // the screen is gone.
        subscriptions.clear();
    }
}
