/*
 * Implements l49, where a always throws NullPointerException, whatever m and kw are.
 */
package app.core

class j59 : l49 {

    override fun a(m: m49, kw: kw8): Any? {
        throw NullPointerException()
    }
}
