/*
 * A time and a value, both read as doubles.
 */
package app.core;

public interface  DataPoint2 {

    double getTime();
    double getValue();
}
