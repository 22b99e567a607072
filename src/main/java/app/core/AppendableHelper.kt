/*
 * Open subclass of AppendableUtils that adds no members of its own.
 */
package app.core

open class AppendableHelper : AppendableUtils()
