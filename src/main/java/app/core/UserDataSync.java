/*
 * Pushes the signed-in user's settings to the currently bound band through a client: the length
 * unit, a body profile and a daily step encouragement. updateUserInfo builds the profile from the
 * session and body metrics and sends it. Whatever the result, it then chains into the
 * step-encouragement update, which alone reports to the caller's callback. updateUnit is separate
 * and only logs its outcome. updateUnit and updateUserInfo return without sending anything when no
 * one is signed in or no band is bound.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PedometerEncourageType;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;
import com.torsazo.assistant.account.AccountConstant;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.wear.util.UnitsUtility;

import java.util.Calendar;

public class UserDataSync {

    public static void syncEncourage(CalroviaClient client, LsDeviceInfo deviceInfo,
        BandCommandCallback callback) {
        updateStepEncourage(client, deviceInfo, callback);
    }

    /**
     * Splits on dots into year, month and day, and returns the defaults when the text is empty,
     * has other than three parts, or has a non-integer part (that error is logged); "1990.7.15"
     * gives [1990, 7, 15], "1990-07-15" gives the defaults.
     */
    public static int[] parseDateParts(String birthday, int defYear, int defMonth, int defDay) {
        int[] parts = new int[]{defYear, defMonth, defDay};
        if (!TextUtils.isEmpty(birthday)) {
            // This builds the regex \. which matches a literal dot; a bare "." would match any
            // character.
            String[] items = birthday.split("\\" + "." + "");
            if (items.length == 3) {
                try {
                    return new int[]{Integer.parseInt(items[0]), Integer.parseInt(items[1]),
                        Integer.parseInt(items[2])};
                } catch (NumberFormatException e) {
                    Logger.error("UserDataHandler", "parse number err", e);
                }
            }
        }

        return parts;
    }

    /**
     * A target of zero or less reports success with the band's MAC and sends nothing; otherwise an
     * enabled step-type encouragement with the target is sent and its outcome is relayed, with the
     * callback allowed to be null.
     */
    public static void updateStepEncourage(final CalroviaClient client, final LsDeviceInfo deviceInfo,
        final BandCommandCallback callback) {
        int encourageValue = UserSession.getDailyStepTarget();
        if (encourageValue <= 0) {
            if (callback != null) {
                callback.onSuccess(deviceInfo.getMacAddress());
            }
            return;
        }
        StepEncourageSetting setting = new StepEncourageSetting(
            PedometerEncourageType.STEP,
            true,
            encourageValue);
        client.setStepEncourage(deviceInfo.getMacAddress(), setting, new BandCommandCallback() {
            @Override
            public void onFailure(int i) {
                // The base handler runs first, then the result is logged and passed on.
                super.onFailure(i);
                Logger.info("UserDataHandler", "Update encourage fail");
                if (callback != null) {
                    callback.onFailure(i);
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.info("UserDataHandler", "Update encourage success");
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }
        });
    }

    /**
     * Sends mile when the context uses imperial units and kilometer otherwise; the outcome is only
     * logged, since no caller callback exists here.
     */
    public static void updateUnit(Context context, final CalroviaClient client) {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        final LsDeviceInfo deviceInfo = BoundBands.getCurrentDevice();
        if (deviceInfo == null) {
            return;
        }
        final String macAddress = deviceInfo.getMacAddress();
        final LengthUnit lengthUnit = UnitsUtility.isImperial(context) ?
            LengthUnit.MILE :
            LengthUnit.KILOMETER;
        client.setLengthUnit(macAddress, lengthUnit, new BandCommandCallback() {
            @Override
            public void onFailure(int i) {
                super.onFailure(i);
                Logger.infof("UserDataHandler", "Update unit failure %s for %s", lengthUnit, macAddress);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.infof("UserDataHandler", "Update unit success %s for %s", lengthUnit, macAddress);
            }
        });
    }

    /**
     * Updates user related info such as sex, age, height and weight on the device. Whether it
     * succeeds or fails, the step encourage is set afterwards.
     */
    public static void updateUserInfo(final CalroviaClient client, final BandCommandCallback callback) {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        final LsDeviceInfo deviceInfo = BoundBands.getCurrentDevice();
        if (deviceInfo == null) {
            return;
        }

        final UserProfile userProfile = UserSession.getCurrentProfile();
        // With an empty wwid the method returns, and the callback is never called.
        if (TextUtils.isEmpty(userProfile.wwid)) {
            return;
        }
        LsUserInfo userInfo = new LsUserInfo();
        // The cast keeps only the low 8 bits of the hash, so a hash of 300 gives 44.
        userInfo.setIdHash((byte) userProfile.wwid.hashCode());

        BodyMetrics metrics = new BodyMetrics();
        float weight = metrics.getValues()[0];
        userInfo.setHeight(metrics.getHeight());
        // The first metric value is divided by 100 before sending, so 7050 is sent as 70.5.
        userInfo.setWeight(weight / 100F);
        final String birthday = userProfile.birthday;
        if (!TextUtils.isEmpty(birthday)) {
            // The 1989-1-1 defaults apply only when the non-empty birthday fails to parse.
            int[] items = parseDateParts(birthday, 1989, 1, 1);
            int year = items[0];
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The age is lowered by one before the birthday in the current year.
            int age = calendar.get(Calendar.YEAR) - year;
            // Calendar.MONTH counts from 0, hence +1 before comparing with the birthday month.
            int month = calendar.get(Calendar.MONTH) + 1;
            if (month < items[1]
                || (month == items[1] && calendar.get(Calendar.DAY_OF_MONTH) < items[2])) {
                age--;
            }
            // Age is left unset when the birthday is empty.
            userInfo.setAge(age);
        }

        SexType sexType;
        // Any sex value other than the MALE ordinal is sent as FEMALE.
        if (userProfile.sex == AccountConstant.Sex.MALE.ordinal()) {
            sexType = SexType.MALE;
        } else {
            sexType = SexType.FEMALE;
        }
        userInfo.setSex(sexType);
        userInfo.setUnitType(1);
        // Set weekly goal based on the daily goal
        userInfo.setTargetSteps(UserSession.getDailyStepTarget() * 7);

        userInfo.setTargetState(PedometerTargetState.STEP);
        userInfo.setMacAddress(deviceInfo.getMacAddress());
        userInfo.setDeviceId(deviceInfo.getDeviceId());

        // Success and failure both lead to syncEncourage, so the caller's callback only ever sees
        // the encouragement outcome.
        client.updateUserInfo(deviceInfo.getMacAddress(), userInfo, new BandCommandCallback() {
            @Override
            public void onFailure(int i) {
                super.onFailure(i);
                Logger.info("UserDataHandler", "Update user info fail");
                syncEncourage(client, deviceInfo, callback);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.info("UserDataHandler", "Update user info success");
                syncEncourage(client, deviceInfo, callback);
            }
        });
    }
}
