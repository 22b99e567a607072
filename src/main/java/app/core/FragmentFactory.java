/*
 * Builds a fresh fragment for a smart-plug page id on every call and caches nothing. Ids without a
 * case fall to the control page.
 */
package app.core;

import android.os.Bundle;

import com.torsazo.companion.aw.ui.control.plug.AddTimerFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugChangeIconFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugInfoFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugMainFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugPoorWifiFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugRoomZoneFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugSettingFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugTimerFragment;
import com.torsazo.companion.aw.ui.control.plug.TimeZoneFragment;

/**
 * The pages of the smart-plug screen by id: 20000 control, 20001 settings, 20002 icon, 20004 time
 * zone, 20005 timers, 20006 add or edit a timer, 20007 device info, 20008 poor Wi-Fi tips, 20009
 * rooms, 20010 zones.
 */
public final class FragmentFactory {
    private FragmentFactory() {
    }

    public static BaseFragment create(int pageId) {
        switch (pageId) {
            case 20001:
                return new PlugSettingFragment();
            case 20002:
                return new PlugChangeIconFragment();
            case 20004:
                return new TimeZoneFragment();
            case 20005:
                return new PlugTimerFragment();
            case 20006:
                return new AddTimerFragment();
            case 20007:
                return new PlugInfoFragment();
            case 20008:
                return new PlugPoorWifiFragment();
            // Rooms and zones share one fragment. list_type tells it which list to show: 0 for
            // 20009 (rooms) and 1 for 20010 (zones).
            case 20009:
            case 20010:
                PlugRoomZoneFragment roomZone = new PlugRoomZoneFragment();
                Bundle args = new Bundle();
                args.putInt("list_type", pageId == 20009 ? 0 : 1);
                roomZone.setArguments(args);
                return roomZone;
            // Serves 20000 and also any id with no case, such as 20003, so this method never
            // returns null.
            default:
                return new PlugMainFragment();
        }
    }
}
