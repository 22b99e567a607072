package app.core;

/**
 * Gives the band module the app's shared handlers.
 */
public interface AppProvider {
    AppComponent get();
}
