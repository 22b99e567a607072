/*
 * Declares one method that supplies an array of ExoPlayer extractors.
 */
package app.core;

import com.google.android.exoplayer2.extractor.Extractor;

public abstract interface ArrayProvider
{
  public abstract Extractor[] getArray();
}
