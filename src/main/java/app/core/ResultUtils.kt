/*
 * Converts between Result and a raw form where a failure is a Failure wrapper and a success is the
 * bare value. The two recover methods pass exceptions through StackTraceRecovery with the given
 * continuation; wrapException keeps them as they are.
 */
package app.core

object ResultUtils {
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T> recoverStackTrace(result: Any?, continuation: ContinuationCallback<T>): Result<T> {
    // Anything that isn't Failure, null included, is cast unchecked to T and becomes a success.
    if (result !is Failure) return Result.success(result as T)
    val exception = StackTraceRecovery.recoverStackTrace(result.exception, continuation)
    return Result.failure(exception)
  }

  @JvmStatic
  fun <T> wrapException(result: Result<T>): Any? {
    val exception = result.exceptionOrNull()
    return if (exception != null) Failure(exception) else result.getOrNull()
  }

  @JvmStatic
  fun <T> recoverStackTraceWithCaller(result: Result<T>, continuation: CancellableCallback<*>):
  Any? {
    val exception = result.exceptionOrNull()
    return if (exception != null) Failure(
      StackTraceRecovery.recoverStackTrace(exception, continuation)
    ) else result.getOrNull()
  }
}
