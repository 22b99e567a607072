/*
 * Appends one value to an Appendable: a given transform wins, then character sequences and chars
 * are appended directly, and anything else goes through toString().
 */
package app.core

import kotlin.jvm.functions.Function1

import java.io.IOException

open class AppendableUtils {
  companion object {
    @JvmStatic
    @Throws(IOException::class)
    fun <T> Appendable.appendElement(value: T, transform: Function1<T, CharSequence>?) {
      when {
        transform != null -> append(transform.invoke(value))
        // A null value matches this nullable check, so append receives null rather than a
        // toString() result.
        value is CharSequence? -> append(value)
        value is Char -> append(value)
        else -> append(value.toString())
      }
    }
  }
}
