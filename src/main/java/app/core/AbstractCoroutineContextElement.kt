/*
 * Base for coroutine context elements whose key is passed to the constructor and exposed as a
 * property.
 */
package app.core

import kotlin.coroutines.CoroutineContext

public abstract class AbstractCoroutineContextElement(public override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
