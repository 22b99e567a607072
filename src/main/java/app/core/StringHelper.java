/*
 * Static helper whose single method returns null for every input.
 */
package app.core;

public final class StringHelper {
  public static String toStringOrNull(StringSource input) {
    return null;
  }
}
