/*
 * Contract for work that can be stopped with one cancel call.
 */
package app.core;

public interface Cancelable {
   void cancel();
}
