/*
 * initData starts the pair service and builds the three tab fragments. initView hands those
 * fragments to a pager adapter and links the tab strip, so initData must run first. The activity
 * also takes the permission results for its fragments, and it serves the device tab's store
 * request by fetching the URL and opening it in the browser screen.
 */
package com.torsazo.companion.aw.ui.main;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.ticpod.service.PairService;

import app.core.SmartHomeApiClient;
import app.core.TrackedActivity;
import app.core.InputValidator;
import app.core.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher: the device, activities and account tabs. The pairing and remove-device screens
 * return here.
 */
public class HomeActivity extends TrackedActivity implements DeviceTabFragment.OnDeviceFragmentListener {

    public ViewPager pager;

    public TabLayout tabs;

    public Fragment[] fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public String getModule() {
        return "companion";
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void initData() {
        // The earbuds' pair service runs from the start, so it scans for earbuds in the background.
        startService(new Intent(this, PairService.class));
        // The account tab is picked once, here, by the Taiwan check.
        fragments = new Fragment[]{
                DeviceTabFragment.newInstance("device"),
                ActivityFragment.newInstance("activities"),
                InputValidator.isTaiwan() ? AccountTaiwanFragment.newInstance() : AccountTabFragment.newInstance()};
    }

    @Override
    public void initView() {
        pager = findViewById(R.id.home_pager);
        tabs = findViewById(R.id.home_tabs);
        // The index of each title matches the order of the fragments array; adding a tab needs an
        // entry in both.
        final int[] titles = {R.string.device, R.string.home_tab_activities, R.string.home_tab_account};
        // The tabs read setUserVisibleHint (the activities tab builds its page on first show).
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // With three tabs the limit is 2, so all pages stay alive and switching tabs does not
        // destroy them.
        pager.setOffscreenPageLimit(fragments.length - 1);
        // The tab labels come from getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    /** WatchLiteFragment's permission request (READ_CONTACTS among them) answers here. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the grant results are.
        App.getInstance().startContacts();
    }

    @Override
    public void onGoToStore() {
        // The fetch runs on the io scheduler and the browser opens on the main thread; an error is
        // only logged and the user sees nothing.
        SmartHomeApiClient.getInstance().fetchStoreUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> OverseaBrowserActivity.start(this, response.url),
                        throwable -> Logger.error("HomeActivity", "fetchStoreUrl error : ", throwable));
    }
}
