/*
 * Music overlay variant that inflates its own layout and, after the base class's play-state
 * handling, shows the repeat-mode and timing controls in every state.
 */
package com.torsazo.companion.sleep.music.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import sleepmusic.R

/**
 * Music overlay for the sleeping page; ivRepeatMode and flTiming always stay visible.
 */
class SleepingMusicOverlay @JvmOverloads constructor(
  ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    MusicOverlay(ctx, attrs, defStyleAttr) {

  override val layoutId: Int
    get() = R.layout.sleeping_music_overlay

  override fun updatePlayState(isPlaying: Boolean) {
    super.updatePlayState(isPlaying)
    // These lines must come after the super call, since they overwrite the visibility the base
    // class just set.
    ivRepeatMode.visibility = View.VISIBLE
    flTiming.visibility = View.VISIBLE
  }
}
