/*
 * Callback contract that delivers a single string result to its receiver.
 */
package app.core;

public interface StringCallback {
   void onResult(String value);
}
