package app.core;

/**
 * The outcome of one request to the GAIA client.
 */
public interface UpgradeCallback<S, E, C> {

    void onSuccess(S value);

    void onError(E value);

    void onCancel(C value);
}
