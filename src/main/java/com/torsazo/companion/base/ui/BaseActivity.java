package com.torsazo.companion.base.ui;

import com.torsazo.log.CommonTrack;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen with an up button in the action bar that acts as back.
 */
public class BaseActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shows the up button in the action bar (the first-run flows call it after setContentView).
   */
  public void setupBaseViews() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Name of this page for tracking.
   */
  protected String getPageName() {
    return getClass().getSimpleName();
  }

  /**
   * Where this page's events are tracked; null for none.
   */
  protected CommonTrack.BuilderFactory getAnalyticsTracker() {
    return null;
  }
}
