/*
 * Keeps elements as an array-backed binary min-heap: the smallest by compareTo sits at index 0,
 * and slot i has children at 2i+1 and 2i+2. push appends and sifts up, while remove and pop go
 * through removeAt, which fills the gap with the last element. Every move passes the element's new
 * slot to its g method, and remove uses node.d() as the slot to delete. pop, remove and peekLocked
 * lock the heap; push and peek do not.
 */
package app.core

open class BinaryHeap<T>() where T : b99, T : Comparable<T> {
    @Volatile
    private var _size = 0
    private var array: Array<T?>? = null

    val isEmpty: Boolean get() = size == 0
    val size: Int get() = _size
    fun peek(): T? = array?.get(0)

    fun peekLocked(): T? = synchronized(this) { peek() }

    @Suppress("UNCHECKED_CAST")
    private fun ensureCapacity(): Array<T?> {
        val current = array
        return when {
            current == null -> (arrayOfNulls<b99>(4) as Array<T?>).also { array = it }
            size >= current.size -> current.copyOf(size * 2).also { array = it }
            else -> current
        }
    }

    fun push(node: T) {
        if (z19.a() && node.b() != null) throw AssertionError()
        node.a(this)
        val a = ensureCapacity()
        val i = size
        setSize(i + 1)
        a[i] = node
        node.g(i)
        siftUp(i)
    }

    fun remove(node: T): Boolean {
        synchronized(this) {
            if (node.b() == null) return false
            // remove the node from this heap
            val needsRemoveAt = node.d()
            // the node must have index
            if (z19.a() && needsRemoveAt < 0) throw AssertionError()
            removeAt(needsRemoveAt)
        }
        return true
    }

    /**
     * Decrements size first, so size then names the last slot; if index is below it, the last
     * element is swapped into index, and the removed node always ends up at a[size], where it is
     * cleared.
     */
    private fun removeAt(index: Int): T {
        if (z19.a() && size <= 0) throw AssertionError()
        val a = array!!
        setSize(size - 1)
        if (index < size) {
            swap(index, size)
            // Move the element that was at the end of the heap into place
            val parent = (index - 1) / 2
            // The moved element may be smaller than its new parent, as when it came from another
            // branch, so it sifts up; otherwise it sifts down.
            if (index > 0 && a[index]!! < a[parent]!!) {
                swap(index, parent)
                siftUp(parent)
            } else {
                siftDown(index)
            }
        }
        // clear the reference to the node in the heap & return it
        val result = a[size]!!
        if (z19.a() && result.b() !== this) throw AssertionError()
        result.a(null)
        result.g(-1)
        a[size] = null
        return result
    }

    private fun siftUp(index: Int) {
        var ix = index
        while (ix > 0) {
            val a = array!!
            val parent = (ix - 1) / 2
            if (a[parent]!! <= a[ix]!!) break
            swap(ix, parent)
            ix = parent
        }
    }

    private fun siftDown(index: Int) {
        var ix = index
        while (true) {
            var left = 2 * ix + 1
            if (left >= size) break
            val a = array!!
            // Picks the smaller of the two children; the loop stops once the element is no larger
            // than that child.
            if (left + 1 < size && a[left + 1]!! < a[left]!!) left++
            if (a[ix]!! <= a[left]!!) break
            swap(ix, left)
            ix = left
        }
    }

    fun pop(): T? = synchronized(this) { if (size > 0) removeAt(0) else null }

    private fun swap(i: Int, j: Int) {
        val a = array!!
        val ai = a[i]!!
        val aj = a[j]!!
        a[i] = aj
        a[j] = ai
        ai.g(j)
        aj.g(i)
    }

    private fun setSize(value: Int) { this._size = value }
}
