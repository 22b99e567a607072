/*
 * Creates a fresh Translator on each invoke, for callers that expect a Kotlin function.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import app.core.TranslateModel as Translator
import kotlin.jvm.functions.Function0

/**
 * 翻译器工厂：创建新的 Translator 实例。
 */
object TranslatorFactory : Function0<Translator> {
    override fun invoke() = Translator()
}
