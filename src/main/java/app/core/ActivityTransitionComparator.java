/*
 * Gives ActivityTransition values a total order by comparing their two int fields in turn, so that
 * equal activity types fall through to the transition type.
 */
package app.core;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

/**
 * Orders ActivityTransition values by activity type, then by transition type, both ascending; any
 * other argument type throws ClassCastException.
 */
public final class ActivityTransitionComparator implements Comparator {
    public ActivityTransitionComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        ActivityTransition firstTransition = (ActivityTransition) first;
        ActivityTransition secondTransition = (ActivityTransition) second;
        int firstActivityType = firstTransition.getActivityType();
        int secondActivityType = secondTransition.getActivityType();
        if (firstActivityType != secondActivityType) {
            // Comparing with < gives only -1 or 1 here, so the result never comes from subtracting
            // the two ints; for example, types 3 and 7 give -1.
            return firstActivityType < secondActivityType ? -1 : 1;
        } else {
            int firstTransitionType = firstTransition.getTransitionType();
            int secondTransitionType = secondTransition.getTransitionType();
            if (firstTransitionType == secondTransitionType) {
                return 0;
            }
            return firstTransitionType < secondTransitionType ? -1 : 1;
        }
    }
}
