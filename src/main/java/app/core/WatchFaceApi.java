package app.core;

/**
 * The watch-face store's Retrofit service; nothing in the app calls it yet.
 */
public interface WatchFaceApi {
}
