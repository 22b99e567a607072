package app.core;

/** Speech start/end as the endpointer judges it from the audio level. */
public interface EndpointListener {
    void onNoSpeech();

    void onSpeechStart();

    void onSpeechEnd();
}
