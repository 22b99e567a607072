/*
 * RxJava function that maps each touch event to true for ACTION_DOWN and false otherwise,
 * including ACTION_POINTER_DOWN from extra fingers.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.view.MotionEvent

import rx.functions.Func1

/**
 * 触摸映射器（判断是否为"手指按下"动作）
 *
 * 将触摸事件映射为布尔值。
 * 返回 true 代表 ACTION_DOWN（触摸开始）。
 */
object TouchDownFilter : Func1<MotionEvent, Boolean> {
    override fun call(value: MotionEvent): Boolean {
        return value.action == MotionEvent.ACTION_DOWN
    }
}
