/*
 * RxJava predicate that is true only for ACTION_DOWN, because later fingers arrive as
 * ACTION_POINTER_DOWN and yield false.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.view.MotionEvent

import rx.functions.Func1

/**
 * 按下动作谓词（判断是否为"手指按下"动作）
 *
 * 返回 true 代表 ACTION_DOWN。
 */
object TouchDownPredicate : Func1<MotionEvent, Boolean> {
    override fun call(event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_DOWN
    }
}
