package app.core

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * A [SendChannel] that can also provide a [ReceiveChannel].
 */
interface ChannelHub<E> : SendChannel<E> {
    /** Returns a [ReceiveChannel] for this channel. */
    fun openReceiveChannel(): ReceiveChannel<E>
}
