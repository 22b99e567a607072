package com.torsazo.companion.lpa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * Opening the watch's cellular plan with the carrier (companion list). The page's own content is not in the sources; it opens under its title.
 */
public class SimOpenBaseActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.item_3g_center);
  }
}
