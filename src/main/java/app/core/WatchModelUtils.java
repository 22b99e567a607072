package app.core;

/**
 * Own watches carry the TicWatch name; any other paired model is a partner brand's.
 */
public final class WatchModelUtils {
    private WatchModelUtils() {
    }

    public static boolean isPartnerBrand(String model) {
        return model != null && !model.trim().isEmpty() && !model.trim().startsWith("TicWatch");
    }
}
