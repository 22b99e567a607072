package app.core;

/**
 * A command of the recorder pen's BLE protocol: its type and the length of the answer it expects.
 */
public abstract class BleCommand {
    public abstract int getCommandType();

    public abstract int getResponseLength();
}
