/*
 * Supplies a completion listener that does nothing, for playback calls that require one.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.media.MediaPlayer

/**
 * 无操作的播放完成监听器
 *
 * 此监听器不执行任何逻辑，仅作为占位符传递给播放方法。
 */
object SilentCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        // 空操作，不执行任何逻辑
    }
}
