package app.core;

/**
 * Told the outcome of a PermissionRequest: the permissions granted, or those still missing.
 */
public interface PermissionGrantListener<T> {
    void onAction(T data);
}
