/*
 * Runs the device screen for one pair of ANC earbuds handed in as the "device" extra. initData
 * reads the device and a starting battery level, saves the address under "anc_mac" and listens for
 * status broadcasts; initView builds the four-page guide pager with its sliding bar and the
 * settings list; onResume shows the current connection and reads the battery over BLE. Battery
 * readings and broadcasts update the header through showBattery and showStatus, and each battery
 * display sets result 2 with the left level so the caller gets the latest value. onDestroy
 * unregisters the receiver.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticpod2.SlidingIndicator;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncAssistantFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncCheckModelFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncMusicFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncTelephoneFragment;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

import app.core.TrackedActivity;
import app.core.EarbudsBleManager;
import app.core.BleNotifyCallback;
import app.core.Logger;
import app.core.PrefsHelper;

/**
 * Device screen of the ANC earbuds: connection state, battery, the gesture and check-model guide
 * pages, and the hotword and quick-word settings. The BleDevice comes as the "device" extra; its
 * address is kept as the saved ANC earbuds ("anc_mac"). The last battery level goes back to the
 * card as result 2.
 */
public class TicpodAncDeviceActivity extends TrackedActivity {

    public ViewPager viewPager;
    public Toolbar tbBack;
    public TextView tvBluetoothStatus;
    public BatteryIconView batteryViewTicpodLeft;
    public TextView tvTicpodBatteryL;
    public BatteryIconView batteryViewTicpodRight;
    public TextView tvTicpodBatteryR;
    public RelativeLayout rlTitle;
    public RecyclerView rvProfilese;
    public SlidingIndicator slidingIndicator;

    /**
     * Set from the "device" extra in initData; when the extra is absent the screen finishes and
     * onResume skips its BLE work.
     */
    public BleDevice device;
    /**
     * Last left-side level shown; starts from the "battery" extra, where 0 means none was passed
     * and nothing is drawn in initView.
     */
    public int battery;

    /**
     * The card's connect and disconnect broadcasts.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status other than "connect", including a missing extra, is shown as
            // disconnected.
            showStatus("connect".equals(intent.getStringExtra("status")));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticpod_anc_device;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public void initData() {
        device = getIntent().getParcelableExtra("device");
        battery = getIntent().getIntExtra("battery", 0);
        // Without a device there is nothing to show or save, so the screen closes before the
        // address is stored or the receiver registered.
        if (device == null) {
            finish();
            return;
        }
        // Records these earbuds as the saved ANC pair under the names "anc_mac" and "mac".
        PrefsHelper.putString(this, "anc_mac", "mac", device.getAddress());
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
                new IntentFilter("com.torsazo.ticpod.action_ble_status"));
    }

    @Override
    public void initView() {
        tbBack.setNavigationOnClickListener(v -> finish());
        // The page order fixes the indicator slots: index 0 is the telephone page and index 3 the
        // check-model page.
        final List<Fragment> pages = new ArrayList<>();
        pages.add(new AncTelephoneFragment());
        pages.add(new AncMusicFragment());
        pages.add(new AncAssistantFragment());
        pages.add(new AncCheckModelFragment());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; getItem hands back the same instances from the list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // The slot count must match the page count so each page owns one quarter of the
        // indicator's width.
        slidingIndicator.setCount(pages.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Page plus scroll fraction moves the bar smoothly, e.g. page 1 with offset 0.5
                // draws it halfway between the second and third slots.
                slidingIndicator.setPosition(position, offset);
            }
        });
        rvProfilese.setLayoutManager(new LinearLayoutManager(this));
        rvProfilese.setAdapter(new ProfileAdapter());
        // A passed-in level is shown at once; as a one-byte array it fills both sides with the
        // same value.
        if (battery != 0) {
            showBattery(new byte[]{(byte) battery});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        // A connect state of 2 is shown as connected and anything else as disconnected.
        showStatus(EarbudsBleManager.getInstance().getConnectState(device) == 2);
        // The read result arrives at readBatteryCallback, which refreshes the battery views.
        EarbudsBleManager.getInstance().readCharacteristic(device, "0000180f-0000-1000-8000-00805f9b34fb",
                "00002a19-0000-1000-8000-00805f9b34fb", readBatteryCallback);
    }

    /**
     * One byte gives both sides the same level; a second byte is the right side.
     */
    public final BleNotifyCallback readBatteryCallback = new BleNotifyCallback() {
        @Override
        public void onReadSuccess(byte[] data) {
            // Empty data or battery views that are not yet set skip the update.
            if (data != null && data.length > 0 && tvTicpodBatteryL != null) {
                showBattery(data);
            }
        }

        @Override
        public void onReadFailure(BleException exception) {
            // A failed read is only logged; the last shown level stays.
            Logger.log("TicpodAncDeviceActivity", "onReadFailure: " + exception.getDescription());
        }
    };

    public final void showBattery(byte[] data) {
        // The left level is kept in battery so the result set below always carries the newest
        // value.
        battery = data[0];
        // Example: {60} shows 60% on both sides, while {60, 75} shows 60% left and 75% right.
        int right = data.length > 1 ? data[1] : data[0];
        tvTicpodBatteryL.setText(battery + "%");
        batteryViewTicpodLeft.setBattery(battery);
        tvTicpodBatteryR.setText(right + "%");
        batteryViewTicpodRight.setBattery(right);
        // Result code 2 with the left level goes back to the card; each new reading replaces the
        // earlier result.
        setResult(2, new Intent().putExtra("battery", battery));
    }

    public final void showStatus(boolean connected) {
        // Broadcasts or onResume can arrive while the status view is not set; then nothing
        // changes.
        if (tvBluetoothStatus == null) {
            return;
        }
        tvBluetoothStatus.setText(connected ? R.string.ticpod_plus_connected : R.string.ticpod_plus_disconnected);
        tvBluetoothStatus.setTextColor(getResources().getColor(connected ? R.color.color_btn_shape : R.color.color_text_grey));
        Drawable icon = getResources().getDrawable(connected ? R.drawable.ic_ticpod_connected
                : R.drawable.device_status_bloothconnect);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its own minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        tvBluetoothStatus.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * The title row leads to removing the earbuds.
     */
    public void onViewClicked(View view) {
        // Only the title row reacts; other ids are ignored.
        if (view.getId() == R.id.rl_title) {
            startActivity(new Intent(this, TicPodAncCloseActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData so the receiver does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    /**
     * The settings rows: hotword and quick word, each opening its switch screen for this device.
     */
    public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * titles and screens are parallel arrays indexed by row position, 0 hotword and 1 quick
         * word, so they must stay the same length.
         */
        private final int[] titles = {R.string.csr_setting_hotword, R.string.csr_setting_ticpod_quickword};
        private final Class<?>[] screens = {HotwordActivity.class, QuickWordActivity.class};

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // plain one-line row.
            View row = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
            // The device goes along as the "ble_device" extra so the opened screen acts on these
            // earbuds.
            holder.itemView.setOnClickListener(v -> startActivity(
                    new Intent(TicpodAncDeviceActivity.this, screens[position]).putExtra("ble_device", device)));
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }
    }
}
