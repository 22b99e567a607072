package app.core;

import com.google.gson.stream.JsonWriter;

import com.google.gson.stream.JsonReader;

import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;

import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Adapts values whose runtime type may differ from their declaration type.
 */
public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type declaredType;

    public RuntimeTypeAdapter(Gson context, TypeAdapter<T> delegate, Type type) {
        this.gson = context;
        this.delegate = delegate;
        this.declaredType = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // JSON carries no runtime type, so reading always goes through the declared type's
        // adapter.
        return delegate.read(in);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void write(JsonWriter out, T value) throws IOException {
        // Order of preference for choosing type adapters
        // First preference: a type adapter registered for the runtime type
        // Second preference: a type adapter registered for the declared type
        // Third preference: reflective type adapter for the runtime type
        // Fourth preference: reflective type adapter for the declared type
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeType(declaredType, value);
        // Identity comparison is enough because getRuntimeType returns either the declared type
        // itself or a Class.
        if (runtimeType != declaredType) {
            TypeAdapter runtimeTypeAdapter = gson.getAdapter(
                    TypeToken.get(runtimeType));
            // The reflective adapter stands for "nothing registered". Anything else for the
            // runtime type was registered and wins.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // The user registered a type adapter for the runtime type, so
                // we will use that
                chosen = runtimeTypeAdapter;
            } else if (!(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // The user registered a type adapter for the declared type
                chosen = delegate;
            } else {
                // Use the reflective type adapter for the runtime type
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    /**
     * Finds a compatible runtime type if it is more specific than the declared
     * type such that serializing the return value of this method produces the
     * same effect as serializing the declared type.
     */
    public final Type getRuntimeType(Type declaredType, Object value) {
        // A null value keeps the declared type. Example: a value declared as Object that holds an
        // Integer is written with the Integer adapter.
        if (value != null && (declaredType == Object.class
                || declaredType instanceof TypeVariable || declaredType instanceof Class)) {
            return value.getClass();
        }
        return declaredType;
    }
}
