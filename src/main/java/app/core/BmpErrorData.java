/*
 * Decodes a fixed error record from a byte array into public fields, and formats them as one line
 * of text for logging.
 */
package app.core;

public class BmpErrorData {

  public int errorCode;
  public int measurementStatus;
  public String timestamp;
  public boolean isTimeValid;
  public boolean is24hMeasurement;
  public boolean is24hStartMeasurement;
  
  
  /**
   * Needs at least 10 bytes. Byte 0 is the code, bytes 0 and 1 are the status, bytes 2 to 8 are
   * the timestamp and byte 9 holds the flags.
   */
  public BmpErrorData(byte[] errorBytes) {
    this.errorCode = ByteHexUtils.byteToInt(errorBytes[0]);
    byte[] bmpStatus = new byte[2];
    System.arraycopy(errorBytes, 0, bmpStatus, 0, 2);
    this.measurementStatus = ByteHexUtils.bytesToInt(bmpStatus);
    byte[] timestamp = new byte[7];
    System.arraycopy(errorBytes, 2, timestamp, 0, 7);
    this.timestamp = ByteHexUtils.toTimestampString(timestamp);
    // Each flag is one bit of byte 9. For example, 0x05 sets isTimeValid and is24hStartMeasurement
    // but leaves is24hMeasurement false.
    int tempBit = errorBytes[9] & 1;
    this.isTimeValid = 1 == tempBit;
    tempBit = (errorBytes[9] & 2)>>1;
    this.is24hMeasurement = 1 == tempBit;
    tempBit = (errorBytes[9] & 4)>>2;
    this.is24hStartMeasurement = 1 == tempBit;
  }
  
  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("BMPErrorData [code=");
    b.append(errorCode);
    b.append(", measurementStatus=");
    b.append(measurementStatus);
    b.append(", timestamp=");
    b.append(timestamp);
    b.append(", isTimeValid=");
    b.append(isTimeValid);
    b.append(", is24hMeasurement=");
    b.append(is24hMeasurement);
    b.append(", is24hStartMeasurement=");
    b.append(is24hStartMeasurement);
    b.append("]");
    return b.toString();
  }
  
  
}
