/*
 * A channel with no buffer: its flags report the buffer as both always empty and always full, not
 * unlimited and not conflating.
 */
package app.core

open class RendezvousChannel<E> : AbstractChannel<E>() {
    /**
     * Loops on the base offer: success returns at once; on failure, OFFER_FAILED is returned when
     * no receiver or close is found, a close token is returned as is, and any other receiver found
     * leads to another try.
     */
    override fun offerInternal(element: E): Any {
        while (true) {
            val sendResult = super.offerInternal(element)
            when {
                sendResult === OFFER_SUCCESS -> return OFFER_SUCCESS
                sendResult === OFFER_FAILED -> {
                    val receive = takeFirstReceiveOrPeekClosed(element)
                        ?: return OFFER_FAILED
                    if (receive is Closed2<*>) return receive
                }
                sendResult is Closed2<*> -> return sendResult
                else -> error("Invalid offerInternal result $sendResult")
            }
        }
    }

    final override val isBufferAlwaysEmpty: Boolean get() = true
    final override val isBufferAlwaysFull: Boolean get() = true
    final override val isUnlimited: Boolean get() = false
    final override val isConflatedOverflow: Boolean get() = false
}
