package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScoHelperTest {

    /** The audio states the headset profile has announced, in order. */
    private static List<Integer> audioStates() {
        while (true) {
            try {
                return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                        .filter(i -> BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(i.getAction()))
                        .map(i -> i.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1)).collect(Collectors.toList());
            } catch (java.util.ConcurrentModificationException e) {
                // the headset announced a state meanwhile (from its own thread): read again
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void scoOpensAndClosesOneRequestAtATimeForTheEarbudsOnHfp() throws Exception {
        // Earbuds connected over the phone's HFP profile.
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        BluetoothDevice earbuds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:21");
        shadowOf(headset).addConnectedDevice(earbuds);

        BluetoothScoHelper sco = new BluetoothScoHelper();
        sco.registerScoReceiver(RuntimeEnvironment.getApplication());
        assertEquals(earbuds, sco.getConnectedDevice());

        sco.connectSco();
        waitFor(() -> audioStates().contains(BluetoothHeadset.STATE_AUDIO_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the audio is up, another request to open it is not sent.
        sco.connectSco();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, audioStates().stream().filter(s -> s == BluetoothHeadset.STATE_AUDIO_CONNECTED).count());

        sco.disconnectSco();
        waitFor(() -> audioStates().get(audioStates().size() - 1) == BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
    }
}
