/*
 * Screen for a paired earbud device: it pages between three control fragments, reflects and writes
 * one on/off setting over BLE, and shows left and right battery levels plus connection status.
 * initData builds the pager and takes the BleDevice from the launching intent, and initView then
 * uses that device to start a read chain: the setting characteristic is read first, and either
 * outcome of that read issues the battery read. The tab labels and the pager are kept in step from
 * both directions, by the page listener and by onViewClicked, using indices 0 to 2. Manual switch
 * toggles write one byte, and a failed write flips the switch back.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment.AssistantFragment;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment.MusicFragment;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment.TelephoneFragment;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

import app.core.TrackedActivity;
import app.core.BleMultiWriteCallback;
import app.core.EarbudsBleManager;
import app.core.BleNotifyCallback;
import androidx.fragment.app.FragmentManager;
import app.core.HexUtils;
import app.core.Logger;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.PrefsHelper;

public class TicpodPlusDeviceActivity extends TrackedActivity {

  @BindView(R.id.switch_view)
  public Switch switchView;

  @BindView(R.id.tv_telephone)
  public TextView tvTelephone;

  @BindView(R.id.tv_music)
  public TextView tvMusic;

  @BindView(R.id.tv_assistant)
  public TextView tvAssistant;

  @BindView(R.id.view_pager)
  public ViewPager viewPager;

  @BindView(R.id.tb_back)
  public Toolbar tbBack;

  @BindView(R.id.tv_bluetooth_status)
  public TextView tvBluetoothStatus;

  @BindView(R.id.batteryViewTicpodLeft)
  public BatteryIconView batteryViewTicpodLeft;

  @BindView(R.id.tv_ticpod_battery_l)
  public TextView tvTicpodBatteryL;

  @BindView(R.id.batteryViewTicpodRight)
  public BatteryIconView batteryViewTicpodRight;

  @BindView(R.id.tv_ticpod_battery_r)
  public TextView tvTicpodBatteryR;

  @BindView(R.id.rl_title)
  public RelativeLayout rlTitle;

  /**
   * Device from the intent extra "device", set in initData; every BLE read, write and state query
   * here targets it, so it must already be set when initView and onResume run.
   */
  public BleDevice device;

  @Override
  public int getLayoutId() {
    return R.layout.activity_ticpod_plus_device;
  }

  @Override
  public void initData() {
    // Insertion order fixes the pager indices: 0 telephone, 1 music, 2 assistant, the same indices
    // that onPageSelected and onViewClicked use.
    List<Fragment> fragmentList = new ArrayList<>();
    fragmentList.add(new TelephoneFragment());
    fragmentList.add(new MusicFragment());
    fragmentList.add(new AssistantFragment());

    viewPager.setAdapter(new TicpodPagerAdapter(getSupportFragmentManager(), fragmentList));
    viewPager.setCurrentItem(0);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Marks exactly one tab label as selected for the page the user swiped to; a position
        // outside 0 to 2 leaves the labels unchanged.
        if (position == 0) {
          tvTelephone.setSelected(true);
          tvMusic.setSelected(false);
          tvAssistant.setSelected(false);
        } else if (position == 1) {
          tvTelephone.setSelected(false);
          tvMusic.setSelected(true);
          tvAssistant.setSelected(false);
        } else if (position == 2) {
          tvTelephone.setSelected(false);
          tvMusic.setSelected(false);
          tvAssistant.setSelected(true);
        }
        viewPager.setCurrentItem(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

        // Its address is stored in preferences under "mac"/"mac", then read back with an empty
        // default to decide whether to close.
        device = getIntent().getParcelableExtra("device");
        PrefsHelper.put(TicpodPlusDeviceActivity.this, "mac", "mac", device.getAddress());

        // finish() only schedules the close; it does not stop the rest of this method or later
        // setup from running.
        if (TextUtils.isEmpty(PrefsHelper.get(TicpodPlusDeviceActivity.this,"mac","mac",""))){
            finish();
        }
    }

  @Override
  public void initView() {
    // The toolbar back arrow just closes this screen.
    tbBack.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // 默认选中通话控制
    tvTelephone.setSelected(true);
    tvMusic.setSelected(false);
    tvAssistant.setSelected(false);

    // Sends 0x04 when turned on and 0x08 when turned off, to the same characteristic that initView
    // reads below; results go to writeCallback.
    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // 只有手动的时候才触发监听
        if (!compoundButton.isPressed()) {
          // Programmatic setChecked calls, such as those in readSwitchCallback and the revert in
          // onWriteFailure, are not pressed and so return here without writing.
          return;
        }
        if (b) {
          EarbudsBleManager.getInstance().write(
                  device,
                  "00008868-0000-1000-8000-00805f9b34fb",
                  "00008878-0000-1000-8000-00805f9b34fb",
                  new byte[]{(byte) (0x04)},
                  writeCallback);
        } else {
          EarbudsBleManager.getInstance().write(
                  device,
                  "00008868-0000-1000-8000-00805f9b34fb",
                  "00008878-0000-1000-8000-00805f9b34fb",
                  new byte[]{(byte) (0x08)},
                  writeCallback);
        }
      }
    });

    // Starts the read chain: readSwitchCallback sets the switch and only then requests the battery
    // read, so the second read is issued after this one completes.
    EarbudsBleManager.getInstance().read(
            device,
            "00008868-0000-1000-8000-00805f9b34fb",
            "00008878-0000-1000-8000-00805f9b34fb",
            readSwitchCallback
    );
  }

  /**
   * Handles results of the switch writes; the success path only logs the written bytes as hex.
   */
  public BleMultiWriteCallback writeCallback = new BleMultiWriteCallback() {
    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
      Logger.log("TicpodPlusDeviceActivity", "onWriteSuccess: " + HexUtils.toHexString(justWrite));
    }

    @Override
    public void onWriteFailure(BleException exception) {
      Logger.log("TicpodPlusDeviceActivity", "onWriteFailure: " + exception.getDescription());
      // Inverts whatever the switch now shows: the user's toggle already moved it, so this
      // restores the state before the failed write, e.g. a failed 0x04 write (turned on) leaves it
      // off again.
      if (switchView.isChecked()) {
        switchView.setChecked(false);
      } else {
        switchView.setChecked(true);
      }
      Toast.makeText(TicpodPlusDeviceActivity.this, exception.getDescription(), Toast.LENGTH_LONG).show();
    }
  };

  /**
   * Result of the switch-state read; success and failure both continue with the battery read, so
   * the levels still load when this read fails.
   */
  public BleNotifyCallback readSwitchCallback = new BleNotifyCallback() {

    @Override
    public void onReadSuccess(byte[] data) {
      Logger.log("TicpodPlusDeviceActivity", "onReadSuccess: " + HexUtils.toHexString(data, true));
      // Only a first byte of 0x04, the value written for on, checks the switch; any other value
      // unchecks it. data must hold at least one byte.
      if (data[0] == 0x4) {
        switchView.setChecked(true);
      } else {
        switchView.setChecked(false);
      }
      EarbudsBleManager.getInstance().read(
              device,
              "0000180f-0000-1000-8000-00805f9b34fb",
              "00002a19-0000-1000-8000-00805f9b34fb",
              readBatteryCallback
      );
    }

    @Override
    public void onReadFailure(BleException exception) {
      Logger.log("TicpodPlusDeviceActivity", "onReadFailure: " + exception.getDescription());
      Toast.makeText(TicpodPlusDeviceActivity.this, exception.getDescription(), Toast.LENGTH_LONG).show();
      EarbudsBleManager.getInstance().read(device,
              "0000180f-0000-1000-8000-00805f9b34fb",
              "00002a19-0000-1000-8000-00805f9b34fb",
              readBatteryCallback);
    }
  };

  /**
   * Fills both battery displays from a single read: byte 0 is the left level and byte 1 the right,
   * so data must hold at least two bytes.
   */
  public BleNotifyCallback readBatteryCallback = new BleNotifyCallback() {

    @Override
    public void onReadSuccess(byte[] data) {
      Logger.log("TicpodPlusDeviceActivity", "onReadSuccess:\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 " + HexUtils.toHexString(data, true));
      // 左侧电量
      tvTicpodBatteryL.setText(data[0] + "%");
      // Example: data {0x50, 0x3C} shows "80%" on the left and "60%" on the right, and the icons
      // get 80 and 60.
      batteryViewTicpodLeft.setBattery(data[0]);
      // 右侧电量
      tvTicpodBatteryR.setText(data[1] + "%");
      batteryViewTicpodRight.setBattery(data[1]);
    }

    @Override
    public void onReadFailure(BleException exception) {
      // A failed battery read is only logged; the displays keep their previous values.
      Logger.log("TicpodPlusDeviceActivity", "onReadFailure: " + exception.getDescription());
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binds the annotated view fields and the click handler through
    // TicpodPlusDeviceActivity_ViewBinding; any use of those fields must come after this call.
    ButterKnife.bind(this);
  }

  /**
   * Each tab label selects its pager page and marks only itself selected, mirroring
   * onPageSelected; tapping the title row opens TicPodPlusCloseActivity instead.
   */
  @OnClick({
          R.id.tv_telephone,
          R.id.tv_music,
          R.id.tv_assistant,
          R.id.rl_title})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_telephone:
        tvTelephone.setSelected(true);
        tvMusic.setSelected(false);
        tvAssistant.setSelected(false);
        viewPager.setCurrentItem(0);
        break;
      case R.id.tv_music:
        tvTelephone.setSelected(false);
        tvMusic.setSelected(true);
        tvAssistant.setSelected(false);
        viewPager.setCurrentItem(1);
        break;
      case R.id.tv_assistant:
        tvTelephone.setSelected(false);
        tvMusic.setSelected(false);
        tvAssistant.setSelected(true);
        viewPager.setCurrentItem(2);
        break;
      case R.id.rl_title:
        startActivity(new Intent(this, TicPodPlusCloseActivity.class));
        break;
      default:
        break;
    }
  }

  @Override
  public String getModule() {
    return "ticpods";
  }

  @Override
  public void onResume() {
    super.onResume();
    // 状态 2 表示已连接
    if(EarbudsBleManager.getInstance().getConnectionState(device) == 2){
      tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
      tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
      Drawable drawable= getResources().getDrawable(R.drawable.ic_ticpod_connected);
      // setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
      // minimum size first; without this it would draw with empty bounds.
      drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
      tvBluetoothStatus.setCompoundDrawables(drawable,null,null,null);
    }else {
      tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
      tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
      Drawable drawable= getResources().getDrawable(R.drawable.device_status_bloothconnect);
      drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
      tvBluetoothStatus.setCompoundDrawables(drawable,null,null,null);
    }
  }

  /**
   * Serves the fixed fragment list to the pager by index.
   */
  public class TicpodPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public TicpodPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
      super(manager);
      this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int pos) {
      return fragments.get(pos);
    }

    @Override
    public int getCount() {
      // Fixed at 3 to match the three fragments built in initData; changing that list also needs
      // this count and both tab-selection handlers changed.
      return 3;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Both overrides only defer to FragmentPagerAdapter.
      super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }
  }

}
