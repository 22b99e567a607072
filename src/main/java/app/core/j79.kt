/*
 * Implements m49, where a throws NullPointerException for any o and kw.
 */
package app.core

class j79 : m49 {

    override fun a(o: Any?, kw: kw8): Any? {
        throw NullPointerException()
    }
}
