package app.core;

import com.torsazo.companion.aw.ui.routine.add.RoutineDelayFragment;
import com.torsazo.companion.aw.ui.routine.add.RoutineSettingsFragment;
import com.torsazo.companion.aw.ui.routine.add.SelectActionFragment;
import com.torsazo.companion.aw.ui.routine.add.SelectDeviceFragment;

/**
 * The steps of the routine editor by id: 30001 the routine, 30002 pick a device, 30003 its action,
 * 30004 a delay.
 */
public final class StepFactory {
    private StepFactory() {
    }

    public static StepFragment create(int step) {
        switch (step) {
            case 30002: return new SelectDeviceFragment();
            case 30003: return new SelectActionFragment();
            case 30004: return new RoutineDelayFragment();
            default: return new RoutineSettingsFragment();
        }
    }
}
