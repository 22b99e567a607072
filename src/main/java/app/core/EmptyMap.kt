/*
 * A stateless singleton map that can never hold entries. Every lookup misses and every view is an
 * empty collection.
 */
package app.core

import java.io.Serializable

object EmptyMap : Map<Any?, Nothing>, Serializable {
  private const val serialVersionUID: Long = 8246714829545688274

  /**
   * Equal to any empty Map, not just this object, so hashCode must be 0, the hash of an empty map.
   */
  override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
  override fun hashCode(): Int = 0
  override fun toString(): String = "{}"

  override val size: Int get() = 0
  override fun isEmpty(): Boolean = true

  override fun containsKey(key: Any?): Boolean = false
  override fun containsValue(value: Nothing): Boolean = false
  override fun get(key: Any?): Nothing? = null
  override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()
  override val keys: Set<Any?> get() = emptySet()
  override val values: Collection<Nothing> get() = emptyList()
}
