package app.core;

/**
 * A value with a name, told apart by both (e.g. a picture's address and its id, so a changed
 * picture at the same address is not taken from the image cache).
 */
public abstract class NamedValue {
    public final String name;

    public NamedValue(String name) {
        this.name = name;
    }

    public abstract String toValueString();

    @Override
    public String toString() {
        return name + "#" + toValueString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamedValue && o.getClass() == getClass() && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
