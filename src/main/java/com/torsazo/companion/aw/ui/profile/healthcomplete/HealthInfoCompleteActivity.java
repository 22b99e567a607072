/*
 * Walks the user through five fragments (gender, birthday, height, weight, step goal) in a view
 * pager, moving only through the onNext and onPrevious callbacks, which dim the page being left to
 * 0.3 alpha and restore the target page to full alpha. currentIndex is the shared position that
 * both navigation methods and the fade helpers read. saveField writes each value to AccountPrefs,
 * and field types 1 to 4 also set needsUpload. After the last page, onNext syncs the stored
 * account through ProfileSyncHelper only if needsUpload is set, then starts the optional follow
 * intent and finishes. Registered ValueListeners are told of changed fields through
 * notifyValueListeners and are cleared on destroy.
 */
package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.account.data.model.AccountInfo;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.ui.profile.sync.ProfileSyncHelper;
import com.torsazo.companion.base.ui.BaseActivity;
import com.torsazo.companion.base.ui.view.CustomViewPager;
import com.torsazo.companion.common.R;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoCompleteActivity extends BaseActivity implements ProfileStepListener {
  private CustomViewPager viewPager;
  private TextView title;

  /**
   * fragments and titles are filled in the same order, so index i in each refers to the same page,
   * 0 to 4.
   */
  private List<Fragment> fragments = new ArrayList<>();
  private List<String> titles = new ArrayList<>();
  /**
   * Index of the page on screen, kept in step with the pager by onNext and onPrevious; stays
   * within 0 to fragments.size() - 1.
   */
  private int currentIndex = 0;
  /**
   * Set by field types 1 to 4 and never reset here, so saving only the step goal (type 5) does not
   * trigger a sync.
   */
  private boolean needsUpload;
  private List<ValueListener> valueListeners = new ArrayList<>();
  private Intent followIntent;
  private ProfileSyncHelper profileSync;

  public interface ValueListener {
    void onValueChanged(String field);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.health_activity_profile);
    setupBaseViews();
    // initFragments must run before initViews, because the adapter created there reports
    // fragments.size() as its page count.
    initFragments();
    initViews();
  }

  public void initFragments() {
    fragments.add(new GenderFragment());
    fragments.add(new BirthdayFragment());
    fragments.add(new HeightFragment());
    fragments.add(new WeightFragment());
    fragments.add(new StepGoalFragment());
    titles.add(getResources().getString(R.string.your_gender));
    titles.add(getResources().getString(R.string.birthday));
    titles.add(getResources().getString(R.string.label_height));
    titles.add(getResources().getString(R.string.label_weight));
    titles.add(getResources().getString(R.string.label_step_goal));
    if (getIntent() != null) {
      // Stays null when the extra is absent, and finishFlow then only finishes.
      followIntent = getIntent().getParcelableExtra("follow_intent");
    }
  }

  public void initViews() {
    viewPager = findViewById(R.id.viewpager);
    title = findViewById(R.id.title);
    title.setText(getResources().getString(R.string.personal_info));
    viewPager.setAdapter(new ProfilePagerAdapter(getFragmentManager()));
    viewPager.setScanScroll(false);
    viewPager.setCurrentItem(0);
    // syncAccount relies on this, so initViews must have run before the flow can end with a sync.
    profileSync = new ProfileSyncHelper(getApplicationContext());
  }

  class ProfilePagerAdapter extends androidx.legacy.app.FragmentPagerAdapter {

    public ProfilePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }
  }

  private void syncAccount() {
    AccountInfo account = AccountPrefs.getAccountInfo();
    profileSync.sync(account);
  }

  public void fadeToNext() {
    // getView() can be null if a fragment's view isn't created yet; setViewAlpha skips null views.
    setViewAlpha(fragments.get(currentIndex).getView(), 0.3f);
    setViewAlpha(fragments.get(currentIndex + 1).getView(), 1f);
  }

  public void fadeToPrevious() {
    setViewAlpha(fragments.get(currentIndex).getView(), 0.3f);
    setViewAlpha(fragments.get(currentIndex - 1).getView(), 1f);
    // Going back from index 2 to 1 also sets page 0 to 0.3.
    if (currentIndex == 2) {
      setViewAlpha(fragments.get(0).getView(), 0.3f);
    }
  }

  private void setViewAlpha(View v, float val) {
    if (v != null) {
      v.setAlpha(val);
    }
  }

  @Override
  public void onNext() {
    // With five pages, indexes 0 to 3 advance and index 4 ends the flow; the fade runs before the
    // increment because it reads currentIndex as the page being left.
    if (currentIndex < fragments.size() - 1) {
      fadeToNext();
      viewPager.scrollToPage(++currentIndex, true);
    } else {
      if (needsUpload) {
        syncAccount();
      }
      finishFlow();
    }
  }

  @Override
  public void onPrevious() {
    if (currentIndex > 0 && currentIndex < fragments.size()) {
      fadeToPrevious();
      // Pre-decrement after the fade, mirroring onNext.
      viewPager.scrollToPage(--currentIndex, true);
    }
  }

  @Override
  public void saveField(int type, String val) {
    // Field types follow the page order: gender, birthday, height, weight, step goal.
    switch (type) {
      case 1:
        needsUpload = true;
        AccountPrefs.setGender(val);
        break;
      case 2:
        needsUpload = true;
        AccountPrefs.setBirthday(val);
        break;
      case 3:
        needsUpload = true;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric val, and it
        // propagates out of saveField.
        AccountPrefs.setHeight(Integer.parseInt(val));
        break;
      case 4:
        needsUpload = true;
        AccountPrefs.setWeight(val);
        break;
      case 5:
        AccountPrefs.setStepGoal(Integer.parseInt(val));
        break;
      // Unknown types, including 0, change nothing.
      default:
        break;
    }
  }

  public void addValueListener(ValueListener listener) {
    // Null listeners are dropped; the same listener can be added twice and is then notified twice.
    if (listener != null && valueListeners != null) {
      valueListeners.add(listener);
    }
  }

  public void removeValueListener(ValueListener listener) {
    if (listener != null && valueListeners != null && valueListeners.contains(listener)) {
      valueListeners.remove(listener);
    }
  }

  public void notifyValueListeners(String key) {
    if (valueListeners != null && valueListeners.size() > 0) {
      for (int i = 0; i < valueListeners.size(); i++) {
        ValueListener listener = valueListeners.get(i);
        if (listener != null) {
          listener.onValueChanged(key);
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (valueListeners != null && valueListeners.size() > 0) {
      valueListeners.clear();
    }
  }

  public void finishFlow() {
    // The follow intent is started before finish().
    if (followIntent != null) {
      startActivity(followIntent);
    }
    finish();
  }
}
