package app.core;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

/**
 * Orders ActivityTransition values by I0, then by J0, both ascending; any other argument type
 * throws ClassCastException.
 */
public final class ActivityTransitionComparator implements Comparator {
    public ActivityTransitionComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ActivityTransition ActivityTransitionEvent = (ActivityTransition) obj;
        ActivityTransition ActivityTransitionEvent2 = (ActivityTransition) obj2;
        int I0 = ActivityTransitionEvent.getActivityType();
        int I02 = ActivityTransitionEvent2.getActivityType();
        if (I0 != I02) {
            // Compares instead of subtracting, so extreme int values cannot overflow the sign.
            return I0 < I02 ? -1 : 1;
        } else {
            int J0 = ActivityTransitionEvent.getTransitionType();
            int J02 = ActivityTransitionEvent2.getTransitionType();
            if (J0 == J02) {
                return 0;
            }
            return J0 < J02 ? -1 : 1;
        }
    }
}
