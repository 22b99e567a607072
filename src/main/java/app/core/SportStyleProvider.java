/*
 * Maps a sport type to an icon resource and an ARGB colour through one shared, eagerly built
 * instance, and getStyle only forwards to styleOf. The running, walking, cycling and swimming
 * groups each get their own pair. A null type and any type outside those groups get the same other
 * icon and grey.
 */
package app.core;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * Icon and colour of each sport: runs green, walks blue, rides orange, swims cyan, the rest grey.
 */
public final class SportStyleProvider {
    private static final SportStyleProvider INSTANCE = new SportStyleProvider();

    public static class StyleHolder {
        public final int icon;
        public final int color;

        public StyleHolder(int icon, int color) {
            this.icon = icon;
            this.color = color;
        }
    }

    public static SportStyleProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new StyleHolder, so two calls for one type do not return the same object.
     * Climbing and OffRoad fall in the walking group.
     */
    public StyleHolder styleOf(SportType type) {
        if (type == null) {
            return new StyleHolder(R.drawable.ic_sport_other, 0xff9e9e9e);
        }
        switch (type) {
            case OutdoorRunning:
            case IndoorRunning:
            case AutoRunning:
            case BandRunning:
                return new StyleHolder(R.drawable.ic_sport_run, 0xff2eb84f);
            case OutdoorWalk:
            case AutoWalking:
            case BandAutoWalking:
            case Climbing:
            case OffRoad:
                return new StyleHolder(R.drawable.ic_sport_walk, 0xff1e88e5);
            case OutdoorBike:
            case IndoorCycling:
            case AutoCycling:
                return new StyleHolder(R.drawable.ic_sport_ride, 0xffff8a00);
            case Swimming:
            case AutoSwimming:
                return new StyleHolder(R.drawable.ic_sport_swim, 0xff00acc1);
            default:
                return new StyleHolder(R.drawable.ic_sport_other, 0xff9e9e9e);
        }
    }

    public StyleHolder getStyle(SportType type) {
        return styleOf(type);
    }
}
