/*
 * Implements FileStore as a no-op: write ignores its input and resolveFile returns null.
 */
package app.core;

import java.io.File;

public class NullFileProvider implements FileStore {

    @Override
    public void write(final Charsets content,final FileStore.Writer callback) {
        // do nothing
    }

    @Override
    public File resolveFile(final Charsets contraints) {
        return null;
    }

}
