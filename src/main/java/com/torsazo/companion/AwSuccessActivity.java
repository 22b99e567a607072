package com.torsazo.companion;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Page shown when the watch is linked through the wearable app. The page's own content is not in the sources; it opens under its title.
 */
public class AwSuccessActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.aw_connected_title);
  }
}
