/*
 * Single-method interface with no arguments or result, usable as a lambda.
 */
package app.core;

public interface Completable {

  void onComplete();
}
