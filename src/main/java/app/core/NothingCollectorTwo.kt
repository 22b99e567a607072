/*
 * m49 implementation; its a method throws NullPointerException on any value.
 */
package app.core

class NothingCollectorTwo : m49 {
    override suspend fun a(value: Any?) {
        throw NullPointerException()
    }

}
