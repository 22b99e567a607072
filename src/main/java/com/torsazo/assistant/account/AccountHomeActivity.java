package com.torsazo.assistant.account;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;

/**
 * Host of the account pages (profile, password, verify code ...): one page at a time, each new
 * page put on the back stack so that back returns to the one before.
 */
public class AccountHomeActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout container = new FrameLayout(this);
    container.setId(R.id.account_container);
    setContentView(container);
  }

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
