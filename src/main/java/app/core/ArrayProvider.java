package app.core;

/**
 * Supplies an array of ContainerExtractor instances to callers.
 */
public abstract interface ArrayProvider
{
  public abstract ContainerExtractor[] getArray();
}
