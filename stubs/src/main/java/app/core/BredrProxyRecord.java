// Stand-in for the Qualcomm voice-assistant library's BR/EDR voice record (not on Maven Central): the voice the earbuds
// send over classic Bluetooth, read from a data stream.
package app.core;

public class BredrProxyRecord {

    public final DataStream stream;

    public BredrProxyRecord(DataStream stream) {
        this.stream = stream;
    }
}
