/*
 * Open class with no members that subclasses can extend to act as marker objects.
 */
package app.core

open class EmptyMarker
