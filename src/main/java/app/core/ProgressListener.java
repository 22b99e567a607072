/*
 * Receives progress reports as a pair of int values.
 */
package app.core;

public interface ProgressListener
{
    void onProgress(final int p0, final int p1);
}
