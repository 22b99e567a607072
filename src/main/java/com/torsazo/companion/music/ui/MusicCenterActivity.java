package com.torsazo.companion.music.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * Music manager of the watch (companion list). The page's own content is not in the sources; it opens under its title.
 */
public class MusicCenterActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.label_music_manager);
  }
}
