package app.core;

/** Gives the audio the hotword detector listens to. */
public interface HotwordSource {
    AudioSource getInputStream();
}
