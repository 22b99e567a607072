// Stand-in for the Qualcomm voice-assistant library's host info (not on Maven Central): the bytes the earbuds are told
// about the phone, in the order protocol version, host type, device type.
package app.core;

public class HostInfo {

    public static class Builder {
        private byte protocolVersion;
        private byte hostType;
        private byte deviceType;

        public void setProtocolVersion(byte value) {
            protocolVersion = value;
        }

        public void setHostType(byte value) {
            hostType = value;
        }

        public void setDeviceType(byte value) {
            deviceType = value;
        }

        public byte[] build() {
            return new byte[] {protocolVersion, hostType, deviceType};
        }
    }
}
