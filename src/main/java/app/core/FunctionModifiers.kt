package app.core

import kotlin.reflect.KCallable

/**
 * Kotlin callable that also exposes its declaration modifiers; isSuspend overrides the KCallable
 * property of the same name.
 */
interface FunctionKind<R> : KCallable<R>, Function<R> {
  /**
   * Indicates whether the function is declared as external.
   */
  public val isExternal: Boolean

  /**
   * Indicates whether the function is declared as infix.
   */
  public val isInfix: Boolean

  /**
   * Indicates whether the function is declared as inline.
   */
  public val isInline: Boolean

  /**
   * Indicates whether the function is declared as operator.
   */
  public val isOperator: Boolean

  /**
   * Indicates whether the function is declared as suspend.
   */
  public override val isSuspend: Boolean
}
