/*
 * Shows two dial fragments as pages under a tab strip, and the selected tab sets the screen title.
 * onCreate first runs initData, which loads the tab titles and builds both fragments. Then
 * initView gives them to a TabPagerAdapter, links the tabs to the pager, and adds the icons and
 * the title listener. initView reads the fields that initData fills, so the two calls must keep
 * this order.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.torsazo.companion.aw.R;

import com.torsazo.assistant.ui.base.BaseActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

public class OnlineDialActivity extends BaseActivity {

    /**
     * Icons are applied by index to the tabs the pager creates. If this array has more entries
     * than the title array has pages, getTabAt returns null and setIcon throws.
     */
    public int[] tabIcons = new int[]{R.drawable.ic_tab_dial_center, R.drawable.ic_tab_dial_custom};
    public String[] tabTitles;
    @BindView(R.id.main_viewpager)
    public ViewPager mViewPager;
    @BindView(R.id.main_tab)
    public TabLayout mTab;

    public WatchCenterFragment watchCenterFragment;
    public CustomWatchFragment customWatchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.watch_center);
        initData();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_dial;
    }

    public final void initData() {
        tabTitles = getResources().getStringArray(R.array.dial_home_tabs);
        watchCenterFragment = WatchCenterFragment.newInstance();
        customWatchFragment = CustomWatchFragment.newInstance();

    }

    public final void initView() {
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
        mTab.setupWithViewPager(mViewPager);

        for (int i = 0; i < tabIcons.length; i++) {
            mTab.getTabAt(i).setIcon(tabIcons[i]);
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes tabTitles directly. This holds because the page count
                // and the page titles both come from that same array.
                setTitle(tabTitles[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    public class TabPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null title array gives an empty pager instead of a crash.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return watchCenterFragment;
                case 1:
                    return customWatchFragment;
            }
            // Only positions 0 and 1 have a fragment. A title array with three or more entries
            // would reach this null.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getModule() {
        return null;
    }
}
