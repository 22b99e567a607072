/*
 * Reads and writes the user's height, weight, gender and birthday through the Health Services
 * profile_info content provider on Wear OS. queryProfile acquires a provider client, queries the
 * four keys, converts the first row into Height, Weight, Gender and birthday text, and returns
 * them with any failure in a QueryProfileResult. Each send method builds a one-entry ContentValues
 * in the provider's units and formats and passes it to sendProfileUpdate, which acquires its own
 * client, runs the update and closes the client. No client or cursor is kept between calls, and
 * the only state is the Context.
 */
package com.torsazo.wear.whs;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.torsazo.android.common.utils.LogUtil;

@SuppressLint("Recycle")
public class WhsCommunicator {
    public static final String DATE_OF_BIRTH_KEY = "whs.PROFILE_INFO_BIRTHDAY_KEY";
    /**
     * These integer gender codes match Gender.whsValue for FEMALE, MALE, NON_BINARY and UNKNOWN.
     */
    public static final int GENDER_FEMALE_VALUE = 2;
    public static final String GENDER_KEY = "whs.PROFILE_INFO_GENDER_KEY";

    public static final int GENDER_MALE_VALUE = 1;
    public static final int GENDER_NON_BINARY_VALUE = 3;
    public static final int GENDER_UNKNOWN_VALUE = 0;
    public static final String HEIGHT_METERS_KEY = "whs.PROFILE_INFO_HEIGHT_M_KEY";

    /**
     * Built from the same authority as WHS_PACKAGE plus the profile_info path, and both queries
     * and updates target it.
     */
    public static final Uri PROFILE_INFO_URI = new Uri.Builder().scheme("content").authority(
            "com.google.android.wearable.healthservices").appendPath("profile_info").build();

    private static final String TAG = "WhsCommunicator";
    public static final String WEIGHT_KILOGRAMS_KEY = "whs.PROFILE_INFO_WEIGHT_KGS_KEY";
    public static final String WHS_PACKAGE = "com.google.android.wearable.healthservices";
    private final Context mContext;

    public WhsCommunicator(Context context) {
        this.mContext = context;
    }

    /**
     * Failure is returned in the result rather than thrown: a missing provider, a failed query or
     * an empty cursor each give all-null values with an exception set. On success the exception is
     * null, but a field stays null if its column is absent.
     */
    public QueryProfileResult queryProfile() {
        ContentProviderClient contentProviderClient = null;
        Height height = null;
        Weight weight = null;
        Gender gender = null;
        String birthday = null;
        try {
            // Exceptions while acquiring are only logged, and the null check below turns them into
            // a failed result.
            contentProviderClient = this.mContext.getContentResolver().acquireContentProviderClient(PROFILE_INFO_URI);
        } catch (Exception e) {
            LogUtil.w(TAG, e, "could not resolve content provider.");
        }
        if (contentProviderClient == null) {
            Exception illegalStateException = new IllegalStateException("Could not resolve content provider");
            LogUtil.w(TAG, "Unable to resolve content provider");
            return new QueryProfileResult(null, null, null, null, illegalStateException);
        }
        Cursor query;
        try {
            query = contentProviderClient.query(PROFILE_INFO_URI,
                    new String[]{HEIGHT_METERS_KEY, WEIGHT_KILOGRAMS_KEY, GENDER_KEY, DATE_OF_BIRTH_KEY}, null, null);
        } catch (Exception e) {
            LogUtil.w(TAG, e, "Failed to query WHS");
            // Each early return from here on closes the client before it returns.
            contentProviderClient.close();
            return new QueryProfileResult(null, null, null, null, e);
        }
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            contentProviderClient.close();
            Exception illegalStateException = new IllegalStateException("No values received");
            LogUtil.w(TAG, "No values received from WHS");
            return new QueryProfileResult(null, null, null, null, illegalStateException);
        }
        // Only the first row is read, and columns are matched by name, so their order does not
        // matter and unknown columns are ignored.
        for (int i = 0; i < query.getColumnCount(); i++) {
            String columnName = query.getColumnName(i);
            switch (columnName) {
                case DATE_OF_BIRTH_KEY:
                    birthday = Birthday.fromWhsValue(query.getString(i));
                    break;
                case GENDER_KEY:
                    gender = Gender.fromWhsValue(query.getInt(i));
                    break;
                case HEIGHT_METERS_KEY: {
                    float meters = query.getFloat(i);
                    // The provider stores meters, so 1.75 becomes 175 cm in centimeter units.
                    height = Height.inUnits(Height.HeightUnits.CENTIMETERS, meters * 100.0f);
                    break;
                }
                case WEIGHT_KILOGRAMS_KEY: {
                    float kilograms = query.getFloat(i);
                    weight = Weight.inUnits(Weight.WeightUnits.KILOGRAMS, kilograms);
                    break;
                }
                default:
                    break;
            }
        }
        query.close();
        contentProviderClient.close();
        return new QueryProfileResult(height, weight, gender, birthday, null);
    }

    /**
     * Expects "yyyy.MM.dd" text, and unparsable input is sent as the date twenty years before
     * today rather than rejected.
     */
    public void sendBirth(String birthday) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(DATE_OF_BIRTH_KEY, Birthday.toWhsValue(birthday));
        sendProfileUpdate(contentValues);
    }

    public void sendGender(Gender gender) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(GENDER_KEY, Integer.valueOf(gender.whsValue));
        sendProfileUpdate(contentValues);
    }

    public void sendHeight(Height height) {
        // Uses the rounded-up centimeters, so 167.64 cm is sent as 1.68 meters.
        float centimeters = ((float) height.getCentimeters()) / 100.0f;
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(HEIGHT_METERS_KEY, Float.valueOf(centimeters));
        sendProfileUpdate(contentValues);
    }

    /**
     * Every send method calls this, and its failures are logged but not reported to the caller.
     * The update has no selection, and the provider's count of affected rows is only logged.
     */
    public void sendProfileUpdate(ContentValues contentValues) {
        LogUtil.d(TAG, "sendProfileUpdate %s", contentValues);
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = this.mContext.getContentResolver().acquireContentProviderClient(PROFILE_INFO_URI);
        } catch (Exception e) {
            LogUtil.e(TAG, e, "could not resolve content provider.");
        }
        if (contentProviderClient == null) {
            LogUtil.e(TAG, "Unable to send profile update; could not resolve content provider.");
            return;
        }
        try {
            LogUtil.d(TAG, "Profile updated, rows affected= %s", contentProviderClient.update(PROFILE_INFO_URI,
                    contentValues, null));
        } catch (RemoteException e) {
            LogUtil.e(TAG, e, "Failed to send profile update.");
        } finally {
            // Closing in finally releases the client even when update throws something other than
            // RemoteException, which then still propagates.
            contentProviderClient.close();
        }
    }

    public void sendWeight(Weight weight) {
        ContentValues contentValues = new ContentValues(1);
        // Sends the stored kilograms unrounded rather than the floored display value.
        contentValues.put(WEIGHT_KILOGRAMS_KEY, Float.valueOf(weight.getKilograms()));
        sendProfileUpdate(contentValues);
    }

    /**
     * Carries either the converted profile values or, when the query failed, the exception with
     * all values null.
     */
    public static class QueryProfileResult {

        private final Height mHeight;
        private final Weight mWeight;
        private final Gender mGender;
        private final String mBirth;
        private final Exception mException;

        QueryProfileResult(Height height, Weight weight, Gender gender,
                           String birth, Exception exception) {
            this.mHeight = height;
            this.mWeight = weight;
            this.mGender = gender;
            this.mBirth = birth;
            this.mException = exception;
        }

        public String getBirth() {
            return mBirth;
        }

        public Exception getException() {
            return mException;
        }

        public Gender getGender() {
            return mGender;
        }

        public Height getHeight() {
            return mHeight;
        }

        public Weight getWeight() {
            return mWeight;
        }

        public String toString() {
            return "QueryProfileResult{mHeight=" + mHeight + ", mWeight=" + mWeight + ", mGender=" + mGender + ", mBirth=" + mBirth + ", mException=" + mException + "}";
        }
    }
}
