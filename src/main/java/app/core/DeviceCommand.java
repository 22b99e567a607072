package app.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One command run against a band and waited for: the subclass sends it with a LatchCallback, and
 * execute blocks until the band answered or the timeout (10 s) passed.
 */
public abstract class DeviceCommand {
    public static final long TIMEOUT_SECONDS = 10;

    public final CalroviaClient client;
    public final ScannerManager scannerManager;
    public final String executableName;

    public DeviceCommand(CalroviaClient client, ScannerManager scannerManager, String executableName) {
        this.client = client;
        this.scannerManager = scannerManager;
        this.executableName = executableName;
    }

    public abstract void applyNightMode(DeviceInfoEntity deviceInfo, CountDownLatch latch);

    /**
     * Runs the command for this band; true when the band took it in time.
     */
    public boolean execute(DeviceInfoEntity deviceInfo) {
        CountDownLatch latch = new CountDownLatch(1);
        LatchCallback.results.remove(latch);
        applyNightMode(deviceInfo, latch);
        try {
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                Logger.w("DeviceCommand", "%s timed out", executableName);
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return Boolean.TRUE.equals(LatchCallback.results.remove(latch));
    }

    /**
     * Counts the latch down when the band answers, keeping whether it took the command.
     */
    public static class LatchCallback extends BandCommandCallback {
        static final java.util.Map<CountDownLatch, Boolean> results = new java.util.concurrent.ConcurrentHashMap<>();
        public final CountDownLatch latch;

        public LatchCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onSuccess(String address) {
            super.onSuccess(address);
            results.put(latch, true);
            latch.countDown();
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            results.put(latch, false);
            latch.countDown();
        }
    }
}
