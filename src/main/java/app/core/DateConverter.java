/*
 * Converts a Date, or any subclass, to its epoch milliseconds as a Long, and turns a Long back
 * into a Date.
 */
package app.core;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements Serializer, Converter {
    @Override
    public final Object convert(Object object) {
        return ((Date) object).getTime();
    }

    @Override
    public final boolean accepts(Class<?> cls) {
        return Date.class.isAssignableFrom(cls);
    }

    @Override
    public final Object deserialize(Object object, Type type) {
        return new Date(((Long) object).longValue());
    }
}
