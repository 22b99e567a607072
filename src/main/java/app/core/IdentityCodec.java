/*
 * Serves as both Serializer and Converter, returning each value as given; acceptance depends only
 * on ClassUtils.isSupported.
 */
package app.core;

import java.lang.reflect.Type;

/**
 * A codec that passes values through unchanged.
 */
public final class IdentityCodec implements Serializer, Converter {

  @Override
  public boolean accepts(final Class<?> cls) {
    return ClassUtils.isSupported(cls);
  }

  @Override
  public Object convert(final Object input) {
    return input;
  }

  @Override
  public Object deserialize(final Object input, final Type type) {
    return input;
  }
}
