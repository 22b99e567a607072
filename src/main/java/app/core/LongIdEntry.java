/*
 * Named entry carrying a long id, rendered as its decimal string.
 */
package app.core;

public class LongIdEntry extends NamedValue {

    public long value;

    public LongIdEntry(String type, long id) {
        super(type);
        this.value = id;
    }

    @Override
    public String toValueString() {
        return String.valueOf(value);
    }

}
