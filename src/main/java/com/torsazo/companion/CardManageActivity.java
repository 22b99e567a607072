package com.torsazo.companion;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Quick-card centre of the watch (companion list). The page's own content is not in the sources; it opens under its title.
 */
public class CardManageActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.item_glance_center);
  }
}
