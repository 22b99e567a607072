package com.torsazo.watch.apps.recorder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * The watch recorder's recordings (companion list). The page's own content is not in the sources; it opens under its title.
 */
public class RecorderActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.item_recorder);
  }
}
