package com.torsazo.assistant.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;

import app.core.AccountHost;
import app.core.HostActivity;
import app.core.ProfileFragment;

/**
 * Host of the account pages (profile, password, verify code ...): it opens on the profile page and
 * shows one page at a time, each new page put on the back stack so that back returns to the one
 * before.
 */
public class AccountHomeActivity extends HostActivity implements AccountHost {

  @Override
  public int getLayoutId() {
    return R.layout.activity_account_home;
  }

  @Override
  public String getModule() {
    return "login";
  }

  @Override
  public String getPageName() {
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      switchFragment(new ProfileFragment());
    }
  }

  @Override
  public void switchFragment(Fragment fragment) {
    boolean first = getSupportFragmentManager().findFragmentById(R.id.account_container) == null;
    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager()
        .beginTransaction().replace(R.id.account_container, fragment);
    if (!first) {
      transaction.addToBackStack(null);
    }
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
    } else {
      super.onBackPressed();
    }
  }
}
