package app.core;

import com.torsazo.speech.location.SpeechLocation;

/**
 * Receives the phone's location; a listener overrides only the failure calls it cares about.
 */
public interface LocationListener {
    void onLocationChanged(SpeechLocation speechLocation);

    /**
     * The location could not be fixed this time.
     */
    default void onLocationFailed() {
    }

    /**
     * No provider can be used: location is off or its permission is missing.
     */
    default void onLocationUnavailable() {
    }
}
