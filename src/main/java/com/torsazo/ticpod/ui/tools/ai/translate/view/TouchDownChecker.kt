/*
 * RxJava predicate that returns true only when the event's action equals ACTION_DOWN, meaning the
 * first finger touching down.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.view.MotionEvent

import rx.functions.Func1

/**
 * 按下动作检查器（判断是否为"手指按下"动作）
 *
 * 返回 true 代表 ACTION_DOWN。
 */
object TouchDownChecker : Func1<MotionEvent, Boolean> {
    override fun call(event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_DOWN
    }
}
