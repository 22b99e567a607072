/*
 * Wraps a Java Class as a KClassSource where Kotlin reflection is absent; equality and hashing use
 * only the wrapped class.
 */
package app.core

internal class JavaClassReference(jClass: Class<*>, moduleName: String) : KClassSource {
    override val jClass = jClass

    override fun equals(other: Any?): Boolean =
        other is JavaClassReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "${jClass.toString()} " + "(Kotlin reflection is not available)"
}
