/*
 * Implements l49 with public fields a and b; method a always throws NullPointerException.
 */
package app.core

class j69 : l49 {
    @JvmField
    var a: Array<l49>? = null

    @JvmField
    var b: sx8? = null

    override fun a(m: m49, kw: kw8): Any? {
        throw NullPointerException()
    }
}
