package app.core;

import java.util.concurrent.CountDownLatch;

public class NightModeCommand extends DeviceCommand {
  public NightModeCommand(DeviceClient client, ScannerManager scannerManager, String executableName) {
    super(client, scannerManager, executableName);
  }

  @Override
  public void applyNightMode(DeviceInfo2 deviceInfo, final CountDownLatch latch) {
    NightModeSetting localNightMode = deviceInfo.nightMode;
    if (localNightMode==null)
      localNightMode = NightModeSetting.defaults();
    client.setNightMode(deviceInfo.macAddress, localNightMode.isOpen, localNightMode.getSchedule(),
        new DeviceCommand.LatchCallback(latch));
  }


}
