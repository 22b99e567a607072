/*
 * Contract for turning an enum constant into text under a caller-supplied format string, plus a
 * name for the formatter.
 */
package app.core;

public interface EnumLabelFormatter<E extends Enum<?>> {
  String getName();
  String format(E t, String format);
}
