/*
 * Abstract base joining ThrowableHandler2 and DisposableNode, adding no members.
 */
package app.core

internal abstract class AbstractDisposableBase : ThrowableHandler2(), DisposableNode
