/*
 * Contract for reading a value of type V from a Lottie JsonReader, with a scale factor passed to
 * implementations.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public interface ValueParser2<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
