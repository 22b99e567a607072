/*
 * Marker interface: extends Dispatcher and adds no members of its own.
 */
package app.core

interface Marker2 : Dispatcher
