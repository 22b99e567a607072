/*
 * Base type whose subclasses share one public, mutable int field named value.
 */
package app.core;

public abstract class AbstractValueHolder {
   public int value;
  }
