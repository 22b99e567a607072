/*
 * Extends InfoProvider with a single getSerialNumber() method that returns a String.
 */
package app.core;

public interface SerialNumberProvider extends InfoProvider {
    String getSerialNumber();
}
