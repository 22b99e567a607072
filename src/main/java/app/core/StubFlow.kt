/*
 * l49 implementation whose a method throws NullPointerException for any collector.
 */
package app.core

class StubFlow : l49 {
    override suspend fun a(collector: m49) {
        throw NullPointerException()
    }

}
