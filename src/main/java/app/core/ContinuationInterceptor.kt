/*
 * Coroutine context element that wraps and releases continuations, looked up by its companion Key.
 * get and minusKey accept either the plain Key or a polymorphic AbstractContextElement key whose
 * isKey check matches this element's key, so a subtype key can also find or remove this
 * interceptor through getElement.
 */
package app.core

import kotlin.coroutines.EmptyCoroutineContext

public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The key that defines *the* context interceptor.
     */
    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    public fun <T> interceptContinuation(continuation: ContinuationCallback<T>): ContinuationCallback<T>

    public fun releaseInterceptedContinuation(continuation: ContinuationCallback<*>)

    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        @Suppress("UNCHECKED_CAST")
        return if (key is AbstractContextElement<*, *>) {
            if (key.isKey(this.key)) key.getElement(this) as? E else null
        } else {
            if (Key === key) this as E else null
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (key is AbstractContextElement<*, *>) {
            // A polymorphic key removes the element only when getElement yields non-null;
            // otherwise this element is returned unchanged as the context.
            if (key.isKey(this.key) && key.getElement(this) != null) EmptyCoroutineContext else this
        } else {
            if (Key === key) EmptyCoroutineContext else this
        }
    }
}
