/*
 * Turns the payload bytes of a BLE scan result into a parcelable device description. The
 * constructor picks a layout by payload length, 26 bytes with two classic addresses or 20 bytes
 * with one, and either parse method copies raw bytes into fields and then calls deriveFields.
 * deriveFields clamps two power bytes, splits packed nibbles and flag bytes, and resolves
 * BluetoothDevice objects through the default adapter. writeToParcel and the Parcel constructor
 * copy raw and derived fields in the same order, so a parceled copy keeps derived values without
 * parsing again.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.GaiaBlePresenter;
import app.core.HexUtils;

public final class PairFilterDevice implements Parcelable {

  /**
   * Raw power bytes; deriveFields raises power1 and power2 to at least -1, while power3 keeps its
   * raw value.
   */
  public byte power1;
  public byte power2;
  public byte power3;
  public byte type;
  public byte color;
  public byte sysType;
  public byte changedNamePressKey;
  /**
   * Four bytes that deriveFields reads as the little-endian wenwenId.
   */
  public byte[] wwid;
  public byte chargingBond;
  public BluetoothDevice bleDevice;
  public byte[] productId;
  public byte[] classicAddress;
  public byte[] classicAddress2;
  /**
   * Hex text of productId, set in deriveFields.
   */
  public String fakeName;
  public BluetoothDevice classicDevice;
  public BluetoothDevice classicDevice2;
  public int wenwenId;
  public boolean isChangedName;
  public boolean isPressKey;

  /** The earbuds' BLE side (the address the GATT link uses). */
  public BluetoothDevice getBluetoothDevice() {
    return bleDevice;
  }
  public boolean isBond;
  public boolean isCharging;
  /**
   * bleRandom is the high nibble of color and realColor the low nibble; both are filled by
   * deriveFields.
   */
  public byte bleRandom;
  public byte realColor;
  public boolean isAlertPower;
  public byte realType;
  public long timestamp;

  public PairFilterDevice(BluetoothDevice device, GaiaBlePresenter.Scanner.ScanResult scanResult) {
    // Lengths other than 26 and 20 run neither parser, so every field keeps its Java default: null
    // arrays and devices, zero bytes, false flags.
    if (scanResult.data.length == 26) {
      parseFull(device, scanResult);
    }
    if (scanResult.data.length == 20) {
      parseCompact(device, scanResult);
    }
  }

  /**
   * Emits bits most significant first; the byte is sign-extended to int, but masking each shifted
   * value with 1 keeps only the wanted bit, so -1 gives "11111111" and 5 gives "00000101".
   * Appending the byte value writes it as the digit 0 or 1.
   */
  public static String toBits(byte input) {
    StringBuilder sb = new StringBuilder(8);
    for (int i = 7; i >= 0; i--) {
      int code = (input >> i) & 1;
      sb.append((byte) code);
    }
    return sb.toString();
  }

  // 8-bit strings are read as signed two's complement values
  public static byte parseBits(String input) {
    if (input == null) {
      return 0;
    }
    // Null or any length but 4 or 8 returns 0; a 4-character string is read unsigned as 0 to 15.
    // Characters other than 0 and 1 make Integer.parseInt throw NumberFormatException.
    if (input.length() != 4 && input.length() != 8) {
      return 0;
    }
    if (input.length() == 8) {
      if (input.charAt(0) == '0') {
        return (byte) Integer.parseInt(input, 2);
      } else {
        // "11111111" parses to 255, and subtracting 256 gives -1; "10000000" gives -128.
        return (byte) (Integer.parseInt(input, 2) - 256);
      }
    } else {
      return (byte) Integer.parseInt(input, 2);
    }
  }

  /**
   * Compact layout: product id at 0-1, classic address at 2-7, power at 8-10, type 11, color 12,
   * sysType 13, flag byte 14, wwid 15-18, chargingBond 19.
   */
  public final void parseCompact(BluetoothDevice device, GaiaBlePresenter.Scanner.ScanResult scanResult) {
    // Bytes 0 and 1 are stored swapped, so the hex fakeName shows byte 1 first.
    productId = new byte[] { scanResult.data[1], scanResult.data[0] };
    classicAddress = new byte[] {
        scanResult.data[2], scanResult.data[3], scanResult.data[4], scanResult.data[5], scanResult.data[6],
        scanResult.data[7]
    };
    // The compact payload carries only one address, so the second is a fixed six-byte value that
    // still satisfies getRemoteDevice.
    classicAddress2 = new byte[] { 0, 0, 0, 0, 0, 1 };
    power1 = scanResult.data[8];
    power2 = scanResult.data[9];
    power3 = scanResult.data[10];
    type = scanResult.data[11];
    color = scanResult.data[12];
    sysType = scanResult.data[13];
    changedNamePressKey = scanResult.data[14];
    wwid = new byte[] {
        scanResult.data[15], scanResult.data[16], scanResult.data[17], scanResult.data[18]
    };
    chargingBond = scanResult.data[19];
    bleDevice = device;
    timestamp = scanResult.timestamp;
    deriveFields();
  }

  /**
   * Same as the compact layout, except a second address at 8-13 shifts every later field six bytes
   * on: power at 14-16 through chargingBond at 25.
   */
  public final void parseFull(BluetoothDevice device, GaiaBlePresenter.Scanner.ScanResult scanResult) {
    productId = new byte[] { scanResult.data[1], scanResult.data[0] };
    classicAddress = new byte[] {
        scanResult.data[2], scanResult.data[3], scanResult.data[4], scanResult.data[5], scanResult.data[6],
        scanResult.data[7]
    };
    classicAddress2 = new byte[] {
        scanResult.data[8], scanResult.data[9], scanResult.data[10], scanResult.data[11], scanResult.data[12],
        scanResult.data[13]
    };
    power1 = scanResult.data[14];
    power2 = scanResult.data[15];
    power3 = scanResult.data[16];
    type = scanResult.data[17];
    color = scanResult.data[18];
    sysType = scanResult.data[19];
    changedNamePressKey = scanResult.data[20];
    wwid = new byte[] {
        scanResult.data[21], scanResult.data[22], scanResult.data[23], scanResult.data[24]
    };
    chargingBond = scanResult.data[25];
    bleDevice = device;
    timestamp = scanResult.timestamp;
    deriveFields();
  }

  /**
   * Must run after the raw fields are set, because it reads productId, both addresses, wwid, type,
   * color and the two flag bytes.
   */
  public final void deriveFields() {
    if (power1 < -1) {
      power1 = -1;
    }
    if (power2 < -1) {
      power2 = -1;
    }
    fakeName = HexUtils.toHexString(productId);
    // getRemoteDevice(byte[]) requires exactly six bytes, which both parsers supply, and throws
    // IllegalArgumentException otherwise.
    classicDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicAddress);
    classicDevice2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicAddress2);
    // For example, wwid {0x10, 0x27, 0, 0} reads as 0x00002710, which is 10000.
    wenwenId = ByteBuffer.wrap(wwid).order(ByteOrder.LITTLE_ENDIAN).getInt();
    byte b = changedNamePressKey;
    // Value 1 means press key only, 2 changed name only, 3 both; 0 or any other value sets neither
    // flag.
    isChangedName = b == 2 || b == 3;
    isPressKey = b == 1 || b == 3;
    // chargingBond follows the same scheme: 1 bond only, 2 charging only, 3 both.
    b = chargingBond;
    isBond = b == 1 || b == 3;
    isCharging = b == 2 || b == 3;

    // For example, color 0x35 gives "00110101", so bleRandom is 3 from the high nibble and
    // realColor is 5 from the low nibble.
    String colorBits = toBits(color);
    realColor = parseBits(colorBits.substring(4, 8));
    bleRandom = parseBits(colorBits.substring(0, 4));

    // For example, type 0x12 gives isAlertPower true from high nibble 1 and realType 2; a high
    // nibble of 2 would leave isAlertPower false.
    String typeBits = toBits(type);
    isAlertPower = parseBits(typeBits.substring(0, 4)) == 1;
    realType = parseBits(typeBits.substring(4, 8));
  }

  @SuppressLint("SimpleDateFormat")
  public final String formatTimestamp(long timestamp) {
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return format.format(new Date(timestamp));
  }

  @Override
  public String toString() {
    return "PairFilterDevice{"
        + "\npower1=" + power1
        + "\npower2=" + power2
        + "\npower3=" + power3
        + "\ntype=" + type
        + "\ncolor=" + color
        + "\nsysType=" + sysType
        + "\nchangedNamePressKey=" + changedNamePressKey
        + "\nwwid=" + HexUtils.toHexString(wwid)
        + "\nchargingBond=" + chargingBond
        + "\nfakeName=" + fakeName
        + "\nbleDevice=" + bleDevice
        + "\nclassicDevice=" + classicDevice
        + "\nclassicDevice2=" + classicDevice2
        + "\nwenwenId=" + wenwenId
        + "\nisChangedName=" + isChangedName
        + "\nisPressKey=" + isPressKey
        + "\nisBond=" + isBond
        + "\nisCharging=" + isCharging
        + "\nbleRandom=" + bleRandom
        + "\nrealColor=" + realColor
        + "\nisAlertPower=" + isAlertPower
        + "\nrealType=" + realType
        + "\ntimestamp=" + timestamp
        + "\nscanTime=" + formatTimestamp(timestamp)
        + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByteArray(this.productId);
    dest.writeByteArray(this.classicAddress);
    dest.writeByteArray(this.classicAddress2);
    dest.writeByte(this.power1);
    dest.writeByte(this.power2);
    dest.writeByte(this.power3);
    dest.writeByte(this.type);
    dest.writeByte(this.color);
    dest.writeByte(this.sysType);
    dest.writeByte(this.changedNamePressKey);
    dest.writeByteArray(this.wwid);
    dest.writeByte(this.chargingBond);
    dest.writeString(this.fakeName);
    dest.writeParcelable(this.bleDevice, flags);
    dest.writeParcelable(this.classicDevice, flags);
    dest.writeParcelable(this.classicDevice2, flags);
    dest.writeInt(this.wenwenId);
    dest.writeByte(this.isChangedName ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isPressKey ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isBond ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isCharging ? (byte) 1 : (byte) 0);
    dest.writeByte(this.bleRandom);
    dest.writeByte(this.realColor);
    dest.writeByte(this.isAlertPower ? (byte) 1 : (byte) 0);
    dest.writeByte(this.realType);
    dest.writeLong(timestamp);
  }

  /**
   * Derived fields are restored from the parcel as written, and deriveFields is not called, so no
   * adapter lookup happens here.
   */
  public PairFilterDevice(Parcel in) {
    this.productId = in.createByteArray();
    this.classicAddress = in.createByteArray();
    this.classicAddress2 = in.createByteArray();
    this.power1 = in.readByte();
    this.power2 = in.readByte();
    this.power3 = in.readByte();
    this.type = in.readByte();
    this.color = in.readByte();
    this.sysType = in.readByte();
    this.changedNamePressKey = in.readByte();
    this.wwid = in.createByteArray();
    this.chargingBond = in.readByte();
    this.fakeName = in.readString();
    // The BluetoothDevice class loader lets the parcel rebuild the device objects.
    this.bleDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    this.classicDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    this.classicDevice2 = in.readParcelable(BluetoothDevice.class.getClassLoader());
    this.wenwenId = in.readInt();
    this.isChangedName = in.readByte() != 0;
    this.isPressKey = in.readByte() != 0;
    this.isBond = in.readByte() != 0;
    this.isCharging = in.readByte() != 0;
    this.bleRandom = in.readByte();
    this.realColor = in.readByte();
    this.isAlertPower = in.readByte() != 0;
    this.realType = in.readByte();
    this.timestamp = in.readLong();
  }

  /**
   * Required by Parcelable to rebuild instances; newArray returns an array with every slot null.
   */
  public static final Parcelable.Creator<PairFilterDevice> CREATOR = new Parcelable.Creator<PairFilterDevice>() {
    @Override
    public PairFilterDevice createFromParcel(Parcel source) {
      return new PairFilterDevice(source);
    }

    @Override
    public PairFilterDevice[] newArray(int size) {
      return new PairFilterDevice[size];
    }
  };
}
