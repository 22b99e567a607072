/*
 * Device command that sends one device's night-mode switch and schedule to the client, keyed by
 * its MAC address, with the caller's latch wrapped in a LatchCallback.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

public class NightModeCommand extends DeviceCommand {
  public NightModeCommand(CalroviaClient client, ScannerManager scannerManager, String executableName) {
    super(client, scannerManager, executableName);
  }

  @Override
  public void applyNightMode(DeviceInfoEntity deviceInfo, final CountDownLatch latch) {
    NightModeConfig localNightMode = deviceInfo.nightMode;
    // A device with no stored night-mode setting still gets a command, built from the default
    // config.
    if (localNightMode==null)
      localNightMode = NightModeConfig.createDefault();
    client.setNightMode(deviceInfo.macAddress, localNightMode.isOpen, localNightMode.getSchedule(),
        new DeviceCommand.LatchCallback(latch));
  }


}
