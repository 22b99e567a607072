package app.core

import kotlin.jvm.functions.Function1

/**
 * Abstract, so subclasses must supply handle and any other Function1 members.
 */
abstract class ThrowableHandler2 : Function1<Throwable, Unit> {

    abstract fun handle(throwable: Throwable)
}
