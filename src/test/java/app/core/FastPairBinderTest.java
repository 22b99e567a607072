/*
 * Checks FastPairBinder's bind and unbind against services wired into the shadow application, each
 * answering a bind with its real binder. After bind, the main looper is idled so the connection
 * callback arrives. The callback must then have run exactly once, and getPairService must return
 * the created service until unbind sets it to null. tearDown destroys the PairService controller
 * and idles the looper so pending work does not reach later tests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.ticpod.service.PairService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FastPairBinderTest {

    private ServiceController<PairService> pairService;

    @After
    public void tearDown() {
        if (pairService != null) {
            pairService.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindingReachesThePairServiceAndRunsTheCallbackUntilUnbound() {
        Application app = RuntimeEnvironment.getApplication();
        // The GATT BLE service's binder is registered too, so a bind to that component is answered
        // as well as the bind to PairService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.DefaultGattBleService.class),
                Robolectric.buildService(GaiaGattBleService.DefaultGattBleService.class).create().get().onBind(new Intent()));
        pairService = Robolectric.buildService(PairService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PairService.class),
                pairService.get().onBind(new Intent()));
        AtomicInteger bound = new AtomicInteger();
        FastPairBinder binder = new FastPairBinder(app, bound::incrementAndGet);

        binder.bind();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bound.get());
        assertEquals(pairService.get(), binder.getPairService());

        binder.unbind();
        assertNull(binder.getPairService());
    }
}
