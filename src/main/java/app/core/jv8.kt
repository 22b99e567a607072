/*
 * An open subclass of iv8 that adds no members, only making further subclassing possible.
 */
package app.core

open class jv8 : iv8()
