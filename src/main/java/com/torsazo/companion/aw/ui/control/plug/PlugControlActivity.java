/*
 * Hosts the plug's pages in one container and holds the toolbar and data they share. initData
 * copies the device list and selects the device at the position passed in the intent. initView
 * sets up the toolbar and shows a first page chosen by where the screen was opened from. Fragments
 * ask for further pages through the BaseFragment.Callback methods, which all go through
 * showFragment. Every page joins the back stack, and onBackPressed pops it until one entry is
 * left, then finishes.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.common.InputActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.ActionBar;
import app.core.ActivityUtils;
import app.core.TrackedActivity;
import app.core.BaseFragment;
import app.core.DeviceRepository;
import app.core.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 插座控制界面页
 */
public class PlugControlActivity extends TrackedActivity implements BaseFragment.Callback {
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.iv_toolbar_title)
    public ImageView mTitleIv;
    @BindView(R.id.tv_toolbar_title)
    public TextView mTitleTv;
    @BindView(R.id.tv_toolbar_save)
    public TextView mSaveTv;
    @BindView(R.id.iv_toolbar_right)
    public ImageView mRightIv;
    @BindView(R.id.fl_plug_control)
    public FrameLayout mContainer;

    /**
     * A copy of the devices DeviceRepository holds at startup; selectedDevice is taken from this
     * copy.
     */
    public List<DeviceItem> devices;
    /**
     * Element of devices at the intent's device_position (default 0); an out-of-range position
     * throws in initData.
     */
    public DeviceItem selectedDevice;

    public DeviceRepository deviceManager;
    /**
     * When false, onKeyDown swallows the back key; only setBackEnabled changes it.
     */
    public boolean navigationEnabled = true;
    // 当前设备的定时任务
    public List<TimerResponse.TimerInfo> timers = new ArrayList<>();

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plug_control;
    }

    @Override
    public void initData() {
        devices = new ArrayList<>();
        deviceManager = DeviceRepository.getInstance();
        devices.addAll(deviceManager.getDevices());
        int position = getIntent().getIntExtra("device_position", 0);
        selectedDevice = devices.get(position);
    }

    @Override
    public void initView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Ripple drawables need API 21, so older versions keep the default backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRightIv.setBackgroundResource(R.drawable.ripple_black);
            mSaveTv.setBackgroundResource(R.drawable.ripple_black);
        }

        // from_list opens page 20001 and from_card opens page 20000; any other value leaves the
        // container empty.
        String type = getIntent().getStringExtra("from");
        if (TextUtils.equals("from_list", type)) {
            showInitialFragment(20001);
        } else if (TextUtils.equals("from_card", type)) {
            showInitialFragment(20000);
        }
    }

    public DeviceItem getSelectedDevice() {
        return selectedDevice;
    }

    public ImageView getRightIcon() {
        return mRightIv;
    }

    /**
     * Returns the live list rather than a copy, so changes made by one caller are seen by every
     * reader.
     */
    public List<TimerResponse.TimerInfo> getTimers() {
        return timers;
    }

    public void setTitleIconVisible(boolean isVisible) {
        if (!isVisible) {
            mTitleIv.setVisibility(View.GONE);
        } else {
            mTitleIv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIconVisible(boolean isVisible) {
        if (!isVisible) {
            mRightIv.setVisibility(View.GONE);
        } else {
            mRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * false also removes the navigation icon. true only resets the flag, so the icon has to be set
     * again with setNavigationIcon.
     */
    public void setBackEnabled(boolean backEnabled) {
        if (!backEnabled) {
            mToolbar.setNavigationIcon(null);
        }
        navigationEnabled = backEnabled;
    }

    public void setTitleIconBackground(int id) {
        mTitleIv.setBackgroundResource(id);
    }

    public void setNavigationIcon(int icon) {
        mToolbar.setNavigationIcon(icon);
    }

    public void setRightIconResource(int icon) {
        mRightIv.setImageResource(icon);
    }

    public void setTitleRes(int resId) {
        mTitleTv.setText(resId);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    /**
     * title and listener are used only when isShow is true; hiding keeps the previous listener
     * attached.
     */
    public void setSaveButton(boolean isShow, String title, View.OnClickListener listener) {
        if (isShow) {
            mSaveTv.setVisibility(View.VISIBLE);
            mSaveTv.setText(title);
            mSaveTv.setOnClickListener(listener);
        } else {
            mSaveTv.setVisibility(View.GONE);
        }
    }

    /**
     * The result comes back in onActivityResult under input_text, routed by requestCode.
     */
    public void startInputActivity(String title, String content, int requestCode) {
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("page_title", title);
        intent.putExtra("input_text", content);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 102 goes to PlugRoomZoneFragment.submitName and code 101 goes to
        // PlugSettingFragment.updateName. The fragments are found by their simple class name,
        // which is the tag showFragment gives them. If that page is no longer present, the text is
        // dropped.
        if (resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("input_text");
            if (requestCode == 102) {
                PlugRoomZoneFragment fragment = (PlugRoomZoneFragment) getSupportFragmentManager()
                        .findFragmentByTag(PlugRoomZoneFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.submitName(text);
                }
            } else if (requestCode == 101) {
                PlugSettingFragment fragment = (PlugSettingFragment) getSupportFragmentManager()
                        .findFragmentByTag(PlugSettingFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.updateName(text);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        int entryCount = manager.getBackStackEntryCount();
        // The first page is on the back stack too, so popping it would leave an empty container.
        // With one entry left, or after state is saved, the activity finishes instead.
        if (entryCount > 1 && !manager.isStateSaved()) {
            manager.popBackStack();
        } else {
            ActivityUtils.finish(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key-down, so the default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && !navigationEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示下一个页面，并设置参数
     *
     * @param pageId 页面ID
     */
    @Override
    public void onShowFragment(int pageId, Bundle bundle, boolean needToolbar) {
        // commit only schedules the transaction, so the arguments set right afterwards are in
        // place before the new fragment attaches.
        BaseFragment frag = showPage(pageId, needToolbar);
        frag.setArguments(bundle);
    }

    @Override
    public void onPageSelected(int page) {
        showPage(page, true);
    }

    @Override
    public void onAddPage(int pageId, Boolean value) {
        // value is ignored; the page is laid over the current one instead of replacing it.
        showFragment(pageId, 1, false);
    }

    public final BaseFragment showPage(int pageId, boolean needToolbar) {
        return showFragment(pageId, 1, needToolbar);
    }

    public final void showInitialFragment(int pageId) {
        // Type 0 skips the slide animation for the first page.
        showFragment(pageId, 0, true);
    }

    @Override
    public void onDeleteDevice() {
        // The device is dropped from both the local copy and DeviceRepository before the activity
        // closes.
        devices.remove(selectedDevice);
        deviceManager.removeDevice(selectedDevice);
        ActivityUtils.finish(this);
    }

    public final BaseFragment showFragment(int pageId, int type, boolean needToolbar) {
        // Each page's tag is its simple class name. The tag is used both for the back stack entry
        // and for the lookups in onActivityResult.
        BaseFragment fragment = FragmentFactory.create(pageId);
        String tag = fragment.getClass().getSimpleName();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // type为1时使用滑入滑出动画
        if (type == 1) {
            trans.setCustomAnimations(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left,
                    R.anim.activity_slide_in_from_left, R.anim.activity_slide_out_to_right);
        }
        if (needToolbar) {
            // 有toolbar才需要替换界面，没有的话叠在一起
            trans.replace(R.id.fl_plug_control, fragment, tag);
        } else {
            // add之前需要把上一个隐藏，否则会重叠
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Needs at least one fragment already in the manager. The last one in its list is
            // hidden and stays alive under the new page.
            Fragment lastFragment = fragments.get(fragments.size() - 1);
            trans.hide(lastFragment);
            trans.add(R.id.fl_plug_control, fragment, tag);
        }
        // 加入返回栈
        trans.addToBackStack(tag);
        trans.commit();
        return fragment;
    }
}
