/*
 * Shows gesture settings as five fragment pages in a ViewPager, with five tab views marking the
 * current page. onCreate styles the status and navigation bars, sets the title, and then calls
 * initViews. initViews finds the views, attaches the adapter and a page listener, and adds the
 * fragments in order. Every page gets its arguments from one Bundle that carries the inherited
 * "type" value. Swiping to a page calls selectTab with that page's index, so the tab highlight
 * follows the pager.
 */
package com.torsazo.ticpod.ui.settings.twogen.gesturecontrol;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseTicpodActivity;
import app.core.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import app.core.GestureHintFragment;
import app.core.GestureLayouts;
import app.core.GestureOverviewFragment;
import app.core.GestureTextIds;
import app.core.GestureTutorialFragment;
import app.core.GestureOptionsFragment;
import app.core.GestureScrollFragment;
import app.core.GestureViewIds;
import app.core.StatusBarHelper;

/**
 * 手势设置
 */
public class GestureActivity extends BaseTicpodActivity {

  /**
   * The tabs are listed in pager order: tabOne matches page 0 and tabFive matches page 4.
   */
  public View tabOne, tabTwo, tabThree, tabFour, tabFive;
  public ViewPager viewPager;
  public FragmentAdapter pagerAdapter;

  /**
   * Selects exactly one tab and clears the other four; for example, position 2 selects tabThree
   * only. Positions outside 0 to 4 leave every tab unchanged.
   */
  public final void selectTab(int position) {
    if (position == 0) {
      tabOne.setSelected(true);
      tabTwo.setSelected(false);
      tabThree.setSelected(false);
      tabFour.setSelected(false);
      tabFive.setSelected(false);
    } else if (position == 1) {
      tabOne.setSelected(false);
      tabTwo.setSelected(true);
      tabThree.setSelected(false);
      tabFour.setSelected(false);
      tabFive.setSelected(false);
    } else if (position == 2) {
      tabOne.setSelected(false);
      tabTwo.setSelected(false);
      tabThree.setSelected(true);
      tabFour.setSelected(false);
      tabFive.setSelected(false);
    } else if (position == 3) {
      tabOne.setSelected(false);
      tabTwo.setSelected(false);
      tabThree.setSelected(false);
      tabFour.setSelected(true);
      tabFive.setSelected(false);
    } else if (position == 4) {
      tabOne.setSelected(false);
      tabTwo.setSelected(false);
      tabThree.setSelected(false);
      tabFour.setSelected(false);
      tabFive.setSelected(true);
    }
  }

  @Override
  public int getLayoutId() {
    return GestureLayouts.d;
  }

  public final void initViews() {
    this.tabOne = findViewById(GestureViewIds.z);
    this.tabTwo = findViewById(GestureViewIds.A);
    this.tabThree = findViewById(GestureViewIds.B);
    this.tabFour = findViewById(GestureViewIds.C);
    this.tabFive = findViewById(GestureViewIds.D);
    this.viewPager = findViewById(GestureViewIds.G2);

    // The adapter is attached before any fragments are added, so addFragment's
    // notifyDataSetChanged is what tells the pager about each new page.
    this.pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
    this.viewPager.setAdapter(this.pagerAdapter);
    // Only onPageSelected does work here; it keeps the tab highlight in step with the page shown.
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        selectTab(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // The same Bundle instance is handed to all five fragments, so each one reads the same "type"
    // value.
    Bundle args = new Bundle();
    args.putInt("type", type);

    Fragment fragment1 = GestureOverviewFragment.Companion.newInstance();
    fragment1.setArguments(args);

    Fragment fragment2 = GestureTutorialFragment.newInstance();
    fragment2.setArguments(args);

    Fragment fragment3 = GestureOptionsFragment.newInstance();
    fragment3.setArguments(args);

    Fragment fragment4 = GestureScrollFragment.newInstance();
    fragment4.setArguments(args);

    Fragment fragment5 = GestureHintFragment.newInstance();
    fragment5.setArguments(args);

    // The order of these calls fixes the page index of each fragment, and it must match the tab
    // order that selectTab assumes.
    this.pagerAdapter.addFragment(fragment1);
    this.pagerAdapter.addFragment(fragment2);
    this.pagerAdapter.addFragment(fragment3);
    this.pagerAdapter.addFragment(fragment4);
    this.pagerAdapter.addFragment(fragment5);

    // The page listener fires only when the page changes, so the first tab is marked directly for
    // the initial page.
    selectTab(0);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each setting is collected on the helper and takes effect only when apply() is called.
    StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
    statusBarHelper.setTitleBar(titleBar);
    statusBarHelper.setNavigationBarColorInt(ContextCompat.getColor(this, ColorRes.c));
    statusBarHelper.setStatusBarColor(ColorRes.c);
    statusBarHelper.setStatusBarDarkFont(true, 0.2f);
    statusBarHelper.setNavigationBarDarkIcon(true, 0.2f);
    statusBarHelper.apply();
    setTitle(GestureTextIds.m);
    initViews();
  }

  @Nullable
  @Override
  public String getModule() {
    return "ticpods";
  }

  @Nullable
  @Override
  public String getPageName() {
    return "gesture";
  }

  /**
   * Serves pages from a list that it fills itself. getItem returns the stored instance rather than
   * building a new fragment.
   */
  public static class FragmentAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    public void addFragment(Fragment fragment) {
      fragments.add(fragment);
      // Without this notification, a pager that already has this adapter would keep using the old
      // page count.
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      // The position must lie between 0 and the list size minus 1, or the list throws
      // IndexOutOfBoundsException.
      return fragments.get(position);
    }
  }
}
