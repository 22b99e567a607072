/*
 * A holder of two final fields of independent types. of infers the type arguments at call sites.
 */
package app.core;

/**
 * Two values.
 */
public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> ValuePair<F, S> of(F first, S second) {
        return new ValuePair<>(first, second);
    }
}
