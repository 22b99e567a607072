/*
 * Sets a TextView's gravity from its current line count when run, centring single-line text and
 * start-aligning wrapped text.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.view.Gravity
import android.widget.TextView

/**
 * 根据文本行数设置对齐方式：
 * - 不超过1行：居中显示（Gravity.CENTER）
 * - >1行：左对齐并垂直居中（Gravity.START | Gravity.CENTER_VERTICAL）
 *
 * 见 [TranslateActivity]
 */
class TextGravityRunnable(
    private val textView: TextView
) : Runnable {

    override fun run() {
        // 根据行数设置不同的 gravity
        textView.gravity = if(textView.lineCount > 1) {
            Gravity.START or Gravity.CENTER_VERTICAL
        } else {
            Gravity.CENTER
        }
    }
}
