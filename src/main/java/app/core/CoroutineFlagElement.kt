/*
 * Coroutine context element carrying one mutable started flag, looked up by its companion Key.
 */
package app.core

import kotlin.coroutines.CoroutineContext

class CoroutineFlagElement : AbstractCoroutineContextElement(Key) {
  @JvmField
  var started: Boolean = false

  companion object Key : CoroutineContext.Key<CoroutineFlagElement>
}
