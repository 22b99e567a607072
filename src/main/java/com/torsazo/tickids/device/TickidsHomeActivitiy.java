package com.torsazo.tickids.device;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.DeviceChangeListener;
import androidx.fragment.app.FragmentTransaction;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.ResStrings;
import app.core.TickidsHomeFragment;
import app.core.WatchDeviceManager;

/**
 * Home activity hosting the kid device fragment.
 */

public class TickidsHomeActivitiy extends BaseActivity implements DeviceChangeListener {

  public ArrayList<DeviceInfo> deviceList = new ArrayList<>();

  @Override
  public int getLayoutId() {
    return LayoutRes.activity_tickids_home;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getString(ResStrings.tickids_home_title));
    Fragment fragment = new TickidsHomeFragment();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(IdRes.fragment_container, fragment);
    // The "data" bundle takes priority over plain extras. Whichever source is used also becomes
    // the fragment's arguments.
    if (getIntent() != null && getIntent().getBundleExtra("data") != null) {
      deviceList = getIntent().
          getBundleExtra("data").getParcelableArrayList("device_list");
      fragment.setArguments(getIntent().getBundleExtra("data"));
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      deviceList = getIntent().
          getExtras().getParcelableArrayList("device_list");
      fragment.setArguments(getIntent().getExtras());
    }
    fragmentTransaction.commit();
    // Registered here and removed in onDestroy, so the manager stops calling back after the
    // activity is destroyed.
    WatchDeviceManager.getInstance(this).addListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    WatchDeviceManager.getInstance(this).removeListener(this);
  }

  /**
   * Finishes when the manager has no devices, or when none of the devices this screen was opened
   * with is still present. A single match keeps the screen open. Matching uses DeviceInfo.equals
   * (the same kid id) through contains.
   */
  @Override
  public void finishIfDeviceRemoved() {
    List<DeviceInfo> devices = WatchDeviceManager.getInstance(this).getDevices();

    if (devices == null || devices.size() == 0) {
      finish();
      return;
    }

    for (int i = 0; i < deviceList.size(); i++) {
      if (devices.contains(deviceList.get(i))) {
        return;
      }
    }

    finish();
  }
}
