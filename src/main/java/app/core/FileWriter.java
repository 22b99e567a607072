/*
 * Adapts a Glide Encoder, its data and its Options into a DiskCache.Writer, so the cache can have
 * the data encoded into a file it chooses.
 */
package app.core;

import com.bumptech.glide.load.engine.cache.DiskCache;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.Encoder;

import java.io.File;

public class FileWriter<DataType> implements DiskCache.Writer {
    public final Encoder<DataType> encoder;
    public final DataType data;
    public final Options options;

    public FileWriter(Encoder<DataType> encoder, DataType data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        // Passes the encoder's success flag straight back to the cache.
        return this.encoder.encode(this.data, file, this.options);
    }
}
