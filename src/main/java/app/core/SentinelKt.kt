/*
 * Named Symbol markers: NULL_MARKER is module-visible and doneMarker file-private.
 */
package app.core

internal val NULL_MARKER = Symbol("NULL")
private val doneMarker = Symbol("DONE")
