package app.core;

import android.content.Context;

import com.torsazo.companion.base.settings.RegionSettings;

import java.util.Locale;

/**
 * Region questions of the companion list: the China region is the one that is not oversea.
 */
public final class RegionUtils {
    private RegionUtils() {
    }

    public static boolean isChinaRegion(Context context) {
        return !RegionSettings.isOversea();
    }

    /** Chinese written in traditional characters (Taiwan, Hong Kong, Macau or the Hant script). */
    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())
                || "MO".equals(locale.getCountry()));
    }
}
