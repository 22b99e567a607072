package app.core;

/**
 * Wraps a resource of type Z.
 *
 * @param <Z> The type of resource wrapped by this class.
 */
public interface Resource<Z> {

    /**
     * Returns the wrapped resource.
     */
    Z get();

    /**
     * Returns the class of the wrapped resource.
     */
    Class<Z> getResourceClass();

    /**
     * Returns the size of the wrapped resource.
     */
    int getSize();

    /**
     * Recycles this resource.
     */
    void recycle();

}
