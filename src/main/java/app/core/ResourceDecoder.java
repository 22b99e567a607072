/*
 * Decoder contract: canDecode checks whether a source is usable, and decode turns it into a
 * Resource of the given width and height.
 */
package app.core;

import com.bumptech.glide.load.Options;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean canDecode(T source, Options options) throws IOException;

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;

}
