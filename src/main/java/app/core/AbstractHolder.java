/*
 * Generic abstract subclass of BaseEntity that declares no members of its own.
 */
package app.core;

public abstract class AbstractHolder<E> extends BaseEntity<E> {}
