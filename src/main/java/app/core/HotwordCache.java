package app.core;

/**
 * Cache of the audio heard around a hotword. HotwordManager creates one; nothing reads it yet.
 */
public class HotwordCache {
}
