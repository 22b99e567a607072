/*
 * Eagerly created singleton ProviderImpl, built with a null argument when the class loads.
 */
package app.core;

public class ProviderHolder {
    public static final ProviderImpl sInstance = new ProviderImpl(null);

    public static ProviderImpl getInstance() {
        return sInstance;
    }
}
