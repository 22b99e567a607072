package app.core

import kotlin.jvm.functions.Function1 as UnaryFunction

/**
 * Abstract, so subclasses must supply handle and any other UnaryFunction members.
 */
abstract class ThrowableHandler2 : UnaryFunction<Throwable, Unit> {

    abstract fun handle(throwable: Throwable)
}
