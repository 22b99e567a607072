/*
 * Gives access to an action parser channel and opens a recognizer connection that reports to a
 * listener.
 */
package app.core;

public interface Connector {
    ActionParser getChannel();
    NativeRecognizer connect(NativeRecognizer.NativeRecognizerListener listener, String name);
}
