package app.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The profile values the heart-rate charts need: age from the birthday (yyyy-MM-dd, 0 when
 * unknown), gender, and the maximum heart rate 220 - age (age 25 when unknown).
 */
public class HeartRateProfile {
    public final int age;
    public final int gender;
    public final int maxHeartRate;

    public HeartRateProfile(int age, int gender) {
        this.age = age;
        this.gender = gender;
        this.maxHeartRate = 220 - (age > 0 ? age : 25);
    }

    public static HeartRateProfile create(String phone, String serialNumber, String birthday, int gender) {
        return new HeartRateProfile(ageOf(birthday), gender);
    }

    /** Like create; a blank birthday is taken from the stored profile. */
    public static HeartRateProfile from(String phone, String serialNumber, String birthday,
            UserProfileStore.Profile profile) {
        String day = TextUtils.isEmpty(birthday) && profile != null ? profile.birthday : birthday;
        return new HeartRateProfile(ageOf(day), profile != null ? profile.gender : 0);
    }

    /** Whole years since the birthday, 0 when it is blank or unreadable. */
    public static int ageOf(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(0, age);
        } catch (ParseException e) {
            return 0;
        }
    }
}
