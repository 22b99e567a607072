/*
 * Applies one translation result to the screen on whichever thread runs it, choosing the target
 * view by the session id of the input channel that produced it. The output channel shows the text
 * and may start audio, recording playback settings on the animation view. The other channels save
 * the hint through the presenter and then show the translation as a view hint.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.widget.EditText
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import app.core.GestureViewIds
import app.core.TranslateResponse

/**
 * 翻译结果分发后，统一更新 UI 并播放音频。
 *
 * 逻辑拆分说明：
 * - 根据 sessionId 将结果分发到不同输入通道的视图
 *
 * @param response 翻译结果
 * @param activity 上下文对象
 * @param sessionId 当前会话ID（区分输入通道）
 */
class TranslationResultUpdater(
    private val translatedText:String,
    private val audioUrl:String?,
    private val toLanguage:String,
    private val fromText:String,
    private val activity: TranslateActivity,
    response: TranslateResponse.Data.Result,
    private val sessionId:String,
    private val skipAudio:Boolean
) : Runnable{

    override fun run() {

        // 各输入通道分发策略：根据 sessionId 决定更新哪个 UI 控件
        when (sessionId) {
            TranslateActivity.getSessionId() -> {
                // 输出通道：更新结果 UI 并播放音频
                val resultView = activity.findViewById<TextView>(GestureViewIds.tvLanguageOutput)
                resultView.text = translatedText

                // 有音频地址且未要求跳过时才播放
                if (audioUrl != null && !skipAudio) {
                    // The speed of 6 passed here is the same value stored under tagPlaySpeed
                    // below, so the view's tags record the speed actually used.
                    activity.speechPresenter.playUrlDefault(
                        script = audioUrl,
                        speed = 6
                    )
                    // These tags are written only when playback starts, so with no URL or with
                    // skipAudio set, the view keeps the tags from any earlier result.
                    activity.findViewById<LottieAnimationView>(GestureViewIds.lavLanguageOutput).apply{
                        tag = audioUrl // 记录音频url
                        setTag(GestureViewIds.tagPlaySpeed, 6)
                        setTag(GestureViewIds.tagCheckHeadphone, false)
                    }
                }
            }

            // Microphone and headset-text input for the first language share one branch and
            // therefore the same target view.
            TranslateActivity.sessionIdMicrophone,
            TranslateActivity.sessionIdHeadsetText -> {
                // 第一语言通道：
                // 1. 保存提示词
                // 2. 更新对应译文文本框的 hint
                activity.speechPresenter.saveTranslateHint(toLanguage, fromText, translatedText)
                val resultView = activity.findViewById<TextView>(GestureViewIds.tvLanguage1Translated)
                resultView.hint = translatedText
            }

            TranslateActivity.sessionIdMicrophone2,
            TranslateActivity.sessionIdHeadsetText2 -> {
                // 第二语言通道：
                // 1. 保存提示词
                // 2. 更新对应译文文本框的 hint
                activity.speechPresenter.saveTranslateHint(toLanguage, fromText, translatedText)
                val resultView = activity.findViewById<TextView>(GestureViewIds.tvLanguage2Translated)
                resultView.hint = translatedText
            }

            TranslateActivity.sessionIdTextInput -> {
                // 文本输入通道逻辑：
                // 1. 保存提示词
                // 2. 更新文本输入框的 hint
                activity.speechPresenter.saveTranslateHint(toLanguage, fromText, translatedText)
                // For typed input, the translation becomes the input box's hint, so it shows only
                // while the box is empty.
                val resultView = activity.findViewById<EditText>(GestureViewIds.etLanguageInput)
                resultView.hint = translatedText
            }
        }
    }
}
