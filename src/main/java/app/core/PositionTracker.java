/*
 * Contract for a cursor-like object with a settable position, limit and size.
 */
package app.core;

public interface PositionTracker {
    int getPosition();

    int getLimit();

    void setPosition(int position);

    void reset();

    int size();
}
