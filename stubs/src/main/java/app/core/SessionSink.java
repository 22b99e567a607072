// Stand-in for the Qualcomm voice-assistant library's session sink (not on Maven Central): where the assistant engine
// takes a session's voice from.
package app.core;

public class SessionSink {

    public final BredrProxyRecord record;

    public SessionSink(BredrProxyRecord record) {
        this.record = record;
    }
}
