package app.core;

import com.torsazo.companion.aw.ui.pair.plug.step.PlugBlinkFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugCheckNameFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugCheckRouterFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugFailureFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugManualSelectFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugManualWifiFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugMoveCloserFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugNoInternetFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep0Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep1Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep2Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep3Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep4Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep5Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep6Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep7Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep8Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugSuccessFragment;

/**
 * The steps of the plug pairing by id: 10000 turn on location, 10001 plug in, 10002 check the LED,
 * 10003 find the plug's access point, 10004 pick the plug, 10005 name it, 10006 its icon, 100012
 * home Wi-Fi, 10008 send the configuration and bind, 10009 done, 10011 join the plug by hand;
 * failures and help: 10010 and 10026 move closer to the router, 10021 blinking LED, 10022 failed,
 * 10023 no internet, 10024 type a network, 10025 check the router, 10027 the plug's name.
 */
public final class PlugStepFragmentFactory {
    private PlugStepFragmentFactory() {
    }

    public static BasePlugStepFragment create(int page) {
        switch (page) {
            case 10000: return new PlugStep0Fragment();
            case 10002: return new PlugStep2Fragment();
            case 10003: return new PlugStep3Fragment();
            case 10004: return new PlugStep4Fragment();
            case 10005: return new PlugStep5Fragment();
            case 10006: return new PlugStep6Fragment();
            case 100012: return new PlugStep7Fragment();
            case 10008: return new PlugStep8Fragment();
            case 10009: return new PlugSuccessFragment();
            case 10010: return new PlugMoveCloserFragment();
            case 10011: return new PlugManualSelectFragment();
            case 10021: return new PlugBlinkFragment();
            case 10022: return new PlugFailureFragment();
            case 10023: return new PlugNoInternetFragment();
            case 10024: return new PlugManualWifiFragment();
            case 10025: return new PlugCheckRouterFragment();
            case 10026: return new PlugMoveCloserFragment();
            case 10027: return new PlugCheckNameFragment();
            default: return new PlugStep1Fragment();
        }
    }
}
