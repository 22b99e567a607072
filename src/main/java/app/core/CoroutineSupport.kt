/*
 * Open subclass of zz8 that adds no members of its own.
 */
package app.core

open class CoroutineSupport : zz8() {

}
