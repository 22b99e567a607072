/*
 * m49 implementation whose a method throws NullPointerException for every value.
 */
package app.core

class NothingCollectorOne : m49 {
    override suspend fun a(value: Any?) {
        throw NullPointerException()
    }

}
