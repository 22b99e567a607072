package app.core

/**
 * Abstract, so subclasses must supply handle and any other UnaryFunction members.
 */
abstract class ThrowableHandler2 : UnaryFunction<Throwable, Unit> {

    abstract fun handle(throwable: Throwable)
}
