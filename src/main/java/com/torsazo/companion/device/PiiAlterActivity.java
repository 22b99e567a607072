package com.torsazo.companion.device;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

import app.core.UserSession;

/**
 * Lets the user give or withdraw the two consents the health screens ask for: use of personal
 * information and use of health data. Each switch shows and stores its consent at once.
 */
public class PiiAlterActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pii_alter);
    setTitle(R.string.pii_alter_title);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    CompoundButton piiSwitch = findViewById(R.id.pii_alter_pii_switch);
    piiSwitch.setChecked(UserSession.hasPiiConsent());
    piiSwitch.setOnCheckedChangeListener((button, checked) -> UserSession.setPiiConsent(checked));
    CompoundButton healthSwitch = findViewById(R.id.pii_alter_health_switch);
    healthSwitch.setChecked(UserSession.hasHealthDataConsent());
    healthSwitch.setOnCheckedChangeListener(
        (button, checked) -> UserSession.setHealthDataConsent(checked));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
