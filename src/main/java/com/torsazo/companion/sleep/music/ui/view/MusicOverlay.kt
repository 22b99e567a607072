/*
 * Shows the current sleep track's cover, album and track names and duration, with controls that
 * forward play/pause, stop, repeat-mode and timing actions to SleepServiceController. When the
 * hosting context is a LifecycleOwner, the overlay subscribes to the controller's playback
 * callbacks and redraws the track, icons and countdown on each change. It also cancels its
 * countdown timer when that owner is destroyed. Subclasses can swap the inflated layout through
 * layoutId and adjust control visibility in updatePlayState.
 */
package com.torsazo.companion.sleep.music.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import sleepmusic.R

import com.bumptech.glide.Glide
import app.core.AppContext
import com.torsazo.android.common.utils.MainHandler
import com.torsazo.companion.sleep.music.bean.SleepAlbum
import com.torsazo.companion.sleep.music.bean.SleepMusic
import com.torsazo.companion.sleep.music.utils.SleepServiceController

import timing.TimingDialog

import analytics.EventTracker

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import helper.PlaybackListener
import playback.TimeFormatter

import app.core.DensityUtils

import com.bumptech.glide.request.RequestOptions

/**
 * Overlay showing the current sleep music with play, repeat mode and timing controls.
 */
open class MusicOverlay @JvmOverloads constructor(
  ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(ctx, attrs, defStyleAttr) {

  private lateinit var ivPic: ImageView
  private lateinit var tvTitle: TextView
  private lateinit var tvSubtitle: TextView
  /**
   * findViewById returns null when the inflated layout has no tv_duration, so every use goes
   * through a safe call.
   */
  private var tvDuration: TextView? = null
  /**
   * Left public, as are ivRepeatMode and flTiming, which SleepingMusicOverlay forces visible after
   * each play-state update.
   */
  lateinit var ivPlayPause: ImageView
  // ivStop is only shown while the music is paused.
  private var ivStop: ImageView? = null
  lateinit var ivRepeatMode: ImageView
  lateinit var flTiming: FrameLayout
  private lateinit var ivTimingSet: ImageView
  private lateinit var tvCountDown: TextView

  /**
   * Keeps the last shown toast so showToast can cancel it before showing the next one.
   */
  private var toast: Toast? = null
  /**
   * Replaced on every updateTimer call, and cancelled first there and when the lifecycle owner is
   * destroyed.
   */
  private var countDownTimer: CountDownTimer? = null

  var mSleepAlbum: SleepAlbum? = null

  /**
   * The track this overlay displays; play-state callbacks are applied only when the controller's
   * current music equals it.
   */
  var mSleepMusic: SleepMusic? = null

  /**
   * Read during init, before any subclass constructor body runs, so an override must not depend on
   * subclass state.
   */
  open val layoutId: Int
    get() = R.layout.music_overlay

  /**
   * Views must be inflated before listeners are attached and before updateTimer writes to the
   * timing icon and countdown text.
   */
  init {
    initViews()
    initListeners()
    updateTimer()
    val activity = context
    // Without a LifecycleOwner context nothing is observed, so the overlay changes only through
    // the public setters.
    if (activity is LifecycleOwner) {
      activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
          countDownTimer?.cancel()
        }
      })
      SleepServiceController.get().observe(activity, object : PlaybackListener {
        override fun onRepeatModeChanged(mode: Int) {
          // Passes show=true so a mode switch reported by the controller may raise a toast.
          updateRepeatMode(mode, true)
        }

        override fun onPlayStateChanged(isPlaying: Boolean) {
          // Ignores play-state events for a track other than the one bound here.
          if (SleepServiceController.get().getCurrentMusic() == mSleepMusic) {
            updatePlayState(isPlaying)
          }
        }

        override fun onMusicChanged(album: SleepAlbum?, music: SleepMusic?) {
          bindMusic(album, music)
        }

        override fun onTimerChanged(millis: Long) {
          updateTimer()
        }
      })
    }
  }

  private fun initListeners() {
    ivPlayPause.setOnClickListener {
      onPlayPauseClick(it)
    }
    ivStop?.setOnClickListener {
      onStopClick(it)
    }
    ivRepeatMode.setOnClickListener {
      onRepeatModeClick(it)
    }
    flTiming.setOnClickListener {
      onTimingClick(it)
    }
  }

  private fun onPlayPauseClick(view: View) {
    SleepServiceController.get().playOrPause()
  }

  private fun onStopClick(it: View) {
    SleepServiceController.get().stop()
  }

  private fun onRepeatModeClick(view: View) {
    SleepServiceController.get().switchRepeatMode()
    val bundle = Bundle()
    // The analytics page label depends on which overlay class was clicked.
    if (this is SleepingMusicOverlay) {
      bundle.putString("current_path", "sleeping_page")
    } else {
      bundle.putString("current_path", "music_detail_page")
    }
    bundle.putString("module", "vpa")
    bundle.putString("button_type", "play_model")
    EventTracker.getInstance().onEvent("music_click", bundle)
  }

  private fun onTimingClick(view: View) {
    TimingDialog(context).show()
  }

  /**
   * Picks one of three states: no timer (timingMillis <= 0) shows the off icon and clears the
   * text; a timer whose end time is 0 shows its full length; otherwise it counts down from the
   * remaining time.
   */
  private fun updateTimer() {
    // Cancelling first keeps repeated onTimerChanged calls from leaving several timers writing to
    // the same views.
    countDownTimer?.cancel()
    val controller = SleepServiceController.get()
    val timingMillis = controller.getTimingMillis()
    if (timingMillis <= 0) {
      ivTimingSet.setImageResource(R.drawable.ic_timing_off)
      tvCountDown.text = null
    } else {
      // An end time of 0 means the timer is set but not running, so the static total is shown; for
      // example, 1,800,000 ms is formatted as 1800 seconds.
      if (controller.getTimingEndElapsed() == 0L) {
        ivTimingSet.setImageResource(R.drawable.ic_timing_on)
        tvCountDown.text = TimeFormatter.formatSeconds(controller.getTimingMillis() / 1000)
      } else {
        // Remaining time on the elapsed-realtime clock; for example, an end of 5,000,000 and a
        // current time of 4,400,000 give 600,000 ms, ticked once per second.
        val millisUntilFinished = controller.getTimingEndElapsed() - SystemClock.elapsedRealtime()
        countDownTimer = object : CountDownTimer(millisUntilFinished, 1000) {
          override fun onFinish() {
            ivTimingSet.setImageResource(R.drawable.ic_timing_off)
            tvCountDown.text = null
          }

          // CountDownTimer passes the milliseconds remaining, so dividing by 1000 gives whole
          // seconds.
          override fun onTick(leftSeconds: Long) {
            ivTimingSet.setImageResource(R.drawable.ic_timing_on)
            tvCountDown.text = TimeFormatter.formatSeconds(leftSeconds / 1000)
          }
        }
        countDownTimer?.start()
      }
    }
  }

  private fun initViews() {
    LayoutInflater.from(context)
        .inflate(layoutId, this, true)
    ivPic = findViewById(R.id.iv_pic)
    tvTitle = findViewById(R.id.tv_title)
    tvSubtitle = findViewById(R.id.tv_subtitle)
    tvDuration = findViewById(R.id.tv_duration)
    ivPlayPause = findViewById(R.id.iv_play_pause)
    ivStop = findViewById(R.id.iv_stop)
    ivRepeatMode = findViewById(R.id.iv_repeat_mode)
    flTiming = findViewById(R.id.fl_timing)
    ivTimingSet = findViewById(R.id.iv_timing_set)
    tvCountDown = findViewById(R.id.tv_count_down)

    // The same 100 dp radius is used for both axes of all four corners, so the filled
    // duration-label background has fully rounded ends.
    val radius = DensityUtils.dpToPx(100f)
    val shape =
        RoundRectShape(floatArrayOf(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat()), null, null)
    val shapeDrawable = ShapeDrawable(shape)
    shapeDrawable.paint.style = Paint.Style.FILL
    shapeDrawable.paint.color = Color.parseColor("#615EFF")
    tvDuration?.setBackground(shapeDrawable)
  }

  /**
   * Posts to the main handler so the toast is created on the main thread after the current
   * callback returns.
   */
  private fun postToast(@StringRes id: Int) {
    MainHandler.get().post {
      showToast(id)
    }
  }

  /**
   * Cancels the previous toast so rapid repeat-mode switches show only the latest tip, and builds
   * it from the application context.
   */
  private fun showToast(@StringRes id: Int) {
    toast?.cancel()
    toast = Toast.makeText(AppContext.get(), id, Toast.LENGTH_SHORT)
    toast?.show()
  }

  /**
   * Stores both values first; a null track returns before any view is touched, leaving the
   * previous cover and texts on screen.
   */
  fun bindMusic(album: SleepAlbum?, music: SleepMusic?) {
    mSleepAlbum = album
    mSleepMusic = music
    val sleepMusic = mSleepMusic
    if (sleepMusic == null) {
      return
    }
    Glide
        .with(this)
        .load(sleepMusic.cover)
        .apply(RequestOptions()
            .transform(CenterCrop(), RoundedCorners(
                DensityUtils.dpToPx(6f))))
        .into(ivPic)

    // A null album clears the title.
    tvTitle.text = mSleepAlbum?.name
    tvSubtitle.text = sleepMusic.name
    // The duration is divided by 1000 for the format string, and the label is hidden unless the
    // duration is positive.
    tvDuration?.text = context.getString(R.string.duration_format, sleepMusic.duration / 1000)
    tvDuration?.visibility = if (sleepMusic.duration > 0) View.VISIBLE else View.GONE
  }

  /**
   * Updates the icon without a toast, because show defaults to false.
   */
  fun setRepeatMode(repeatMode: Int) {
    updateRepeatMode(repeatMode)
  }

  /**
   * Aliases that delegate to bindMusic, updatePlayState and setRepeatMode.
   */
  fun showMusic(album: SleepAlbum?, music: SleepMusic?) = bindMusic(album, music)

  fun setPlaying(isPlaying: Boolean) = updatePlayState(isPlaying)

  fun setPlayMode(playMode: Int) = setRepeatMode(playMode)

  /**
   * While playing, stop is hidden, and repeat and timing are shown only when the track duration is
   * not positive (endless is true for a positive duration). While paused, stop is shown and both
   * are hidden.
   */
  open fun updatePlayState(isPlaying: Boolean) {
    ivPlayPause.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    val endless = (mSleepMusic?.duration ?: 0L) > 0
    if (isPlaying) {
      ivStop?.visibility = View.GONE
      ivRepeatMode.visibility = if (endless) View.GONE else View.VISIBLE
      flTiming.visibility = if (endless) View.GONE else View.VISIBLE
    } else {
      ivStop?.visibility = View.VISIBLE
      ivRepeatMode.visibility = View.GONE
      flTiming.visibility = View.GONE
    }
  }

  /**
   * Modes 0 to 3 map to the none, single, all and shuffle icons; any other value returns without
   * changing the icon or showing a toast.
   */
  fun updateRepeatMode(repeatMode: Int, show: Boolean = false) {
    val tip: Int
    when (repeatMode) {
      0 -> {
        ivRepeatMode.setImageResource(R.drawable.ic_repeat_none)
        tip = R.string.repeat_none_toast
      }
      2 -> {
        ivRepeatMode.setImageResource(R.drawable.ic_repeat_all)
        tip = R.string.repeat_all_toast
      }
      1 -> {
        ivRepeatMode.setImageResource(R.drawable.ic_repeat_single)
        tip = R.string.repeat_single_toast
      }
      3 -> {
        ivRepeatMode.setImageResource(R.drawable.ic_shuffle)
        tip = R.string.shuffle_toast
      }
      else -> return
    }

    if (show) {
      val activity = context
      if (activity is LifecycleOwner) {
        // The toast appears only while the hosting screen is resumed, so mode changes made in the
        // background stay silent.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
          postToast(tip)
        }
      }
    }
  }
}
