/*
 * Holds an array of l49 flows and a block; a always throws NullPointerException.
 */
package app.core

class CombinedFlow : l49 {
    var flows: Array<l49>? = null
    var block: (suspend (Array<Any?>) -> Any?)? = null

    override suspend fun a(collector: m49) {
        throw NullPointerException()
    }

}
