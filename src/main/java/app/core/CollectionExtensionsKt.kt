package app.core

import kotlin.jvm.functions.Function1

/**
 * Adds all elements of [elements] to [collection].
 */
fun <T> addAllTo(collection: MutableCollection<in T>, elements: Iterable<T>): Boolean {
    // A Collection is handed to addAll in one call; any other Iterable is added item by item.
    // Returns true if anything was added, false for empty input.
    return if (elements is Collection) collection.addAll(elements) else {
        var result = false
        for (item in elements)
            if (collection.add(item))
                result = true
        result
    }
}


/**
 * Removes each element whose predicate result equals predicateResult, through the iterator so the
 * loop never trips on its own removals.
 */
internal fun <T> removeMatching(iterable: MutableIterable<T>, predicate: Function1<in T, Boolean>, predicateResult: Boolean): Boolean {
    var result = false
    val iterator = iterable.iterator()
    while (iterator.hasNext()) {
        if (predicate.invoke(iterator.next()) == predicateResult) {
            iterator.remove()
            result = true
        }
    }
    return result
}

/**
 * Retains only elements of the given collection that match the given [predicate].
 * @return `true` if any element was removed from the collection, `false` if the collection was not modified.
 */
fun <T> retainMatching(iterable: MutableIterable<T>, predicate: Function1<in T, Boolean>): Boolean = removeMatching(iterable, predicate, false)
