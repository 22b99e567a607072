/*
 * Gives each heart-rate zone its colour resource.
 */
package bk;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

/**
 * The colour resource of each heart-rate zone.
 */
public final class HeartRateData {
    private HeartRateData() {
    }

    public static int colorResOf(HeartRateLevel level) {
        // A null level throws a NullPointerException when the switch runs.
        switch (level) {
            case DANGEROUS:
                return app.core.R.color.hr_zone_dangerous;
            case ANAEROBIC:
                return app.core.R.color.hr_zone_anaerobic;
            case AEROBIC:
                return app.core.R.color.hr_zone_aerobic;
            case FAT_BURN:
                return app.core.R.color.hr_zone_fat_burn;
            case WARM_UP:
                return app.core.R.color.hr_zone_warm_up;
            // Every level not named above, resting included, gets the resting colour.
            default:
                return app.core.R.color.hr_zone_resting;
        }
    }
}
