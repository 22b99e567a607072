/*
 * An open subclass of RandomProviderCore that adds no members and can itself be extended.
 */
package app.core

open class RandomProviderBase : RandomProviderCore()
