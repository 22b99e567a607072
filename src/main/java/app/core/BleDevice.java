package app.core;

import com.yc.pedometer.sdk.WriteCommandToBLE;

/**
 * A watch that takes settings commands (see BleCommandsKt): it names the SDK writer its commands
 * go through.
 */
public interface BleDevice {
    WriteCommandToBLE commandSender();
}
