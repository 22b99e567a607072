/*
 * Open, empty subclass of BaseEntity2 that adds no members of its own.
 */
package app.core

open class BaseRecord :BaseEntity2(){



}
