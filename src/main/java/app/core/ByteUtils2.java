package app.core;

public class ByteUtils2 {

  public static int readUint16(byte[] data) {
    // Null or short input returns 0, which looks the same as a real zero value.
    if (data == null || data.length < 2) {
      return 0;
    }

    return readUint16At(data, 0);
  }

  public static int readUint16At(byte[] data, int index) {
    // Little-endian: {0x34, 0x12} gives 0x1234 (4660). index + 1 must be within the array.
    return ((data[index + 1] << 8) & 0xFF00)
        + (data[index] & 0xFF);
  }
}
