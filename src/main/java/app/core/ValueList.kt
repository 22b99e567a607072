package app.core

/**
 * Holds nothing, a single element, or an [ArrayList] of elements, so that a single element needs no list.
 */
@JvmInline
value class ValueList<E>(private val holder: Any? = null) {

    @Suppress("UNCHECKED_CAST")
    operator fun plus(element: E): ValueList<E> {
        // A list element could be mistaken for the ArrayList holder, so it is rejected when
        // assertions are on.
        if (CoroutineDebugFlags.assertionsEnabled && element is List<*>) {
            throw AssertionError()
        }
        return when (holder) {
            null -> ValueList(element)
            is ArrayList<*> -> {
                (holder as ArrayList<E>).add(element)
                ValueList(holder)
            }
            else -> {
                val list = ArrayList<E>(4)
                list.add(holder as E)
                list.add(element)
                ValueList(list)
            }
        }
    }
}
