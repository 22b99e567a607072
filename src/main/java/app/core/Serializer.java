package app.core;

import java.lang.reflect.Type;

/**
 * The reading side of a value converter (see Converter): turns a stored value back into an object of the given type.
 */
public interface Serializer {
    Object deserialize(Object value, Type type);
}
