/*
 * Moves step, distance, calorie and heart-rate data into the Google Fit History API through
 * FitHistoryStore, and also writes single height and weight values. uploadHistoryStepData and
 * uploadHistoryHeartRate take a prior read response and use the end of its last point, or one
 * month ago when it is empty, as the start for syncStepData or syncHeartRate. syncStepData walks
 * local days from that start to now, clearing and refilling steps, distance and calories through
 * insertOneDay. syncHeartRate inserts one-second points per sample. Upload progress is stored
 * through ThirdPartyHelper, and every data source here is built by buildDataSource with the app's
 * package name.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleFitHelper {
    private static final String TAG = "GoogleFitHelper";

    /**
     * Set by computeRates, which zeroes them at its start. They keep the totals of the most recent
     * call, shared by every caller.
     */
    public static float totalCalories = 0f;
    public static float totalDistance = 0f;

    /**
     * When the step data set has no points, one month ago is stored as the step upload time and
     * used as the sync start. Otherwise the end of the last point is used, and a negative end
     * stops without syncing.
     */
    public static void uploadHistoryStepData(Context context, DataReadResponse result) {
        Logger.debug(TAG, "upload history data: ");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long lastMonthTime = calendar.getTimeInMillis();
        List<DataPoint> stepPoints = result.getDataSet(getDataSource(context, DataType.TYPE_STEP_COUNT_DELTA)).getDataPoints();
        if (stepPoints == null || stepPoints.isEmpty()) {
            long stepUploadTime = lastMonthTime;
            Logger.debug(TAG, "step read is empty upload lastMonthTime: " + TimeFormatter
                    .format(stepUploadTime));
            ThirdPartyHelper.setStepUploadTime(context, stepUploadTime);
            syncStepData(context, stepUploadTime);
            return;
        }
        // Takes the last point in list order. For example, points ending at 09:00 and 10:00 give a
        // start of 10:00.
        long lastUpdateTime = stepPoints.get(stepPoints.size() - 1).getEndTime(TimeUnit.MILLISECONDS);
        Logger.debug(TAG, "last update time is: " + TimeFormatter
                .format(lastUpdateTime));
        if (lastUpdateTime < 0) {
            return;
        }
        syncStepData(context, lastUpdateTime);
    }

    /**
     * DataSet.add throws IllegalArgumentException for a point it rejects. That point is logged
     * with its start and end and left out, so the rest of the batch still goes in.
     */
    public static void addPointSafely(DataSet dataSet, DataPoint dataPoint) {
        try {
            dataSet.add(dataPoint);
        } catch (IllegalArgumentException exception) {
            long start = dataPoint.getStartTime(TimeUnit.MILLISECONDS);
            long end = dataPoint.getEndTime(TimeUnit.MILLISECONDS);
            Logger.error(TAG, "add dataset error: " + TimeFormatter
                    .format(start) + "  end time is: " + TimeFormatter
                    .format(end));
            Logger.error(TAG, exception.getMessage());
        }
    }

    /**
     * Each delete's boolean result is ignored, so a failure for one type does not stop the other
     * two.
     */
    public static void deleteDataRange(long start, long end) {
        deleteData(DataType.TYPE_STEP_COUNT_DELTA, start, end);
        deleteData(DataType.TYPE_DISTANCE_DELTA, start, end);
        deleteData(DataType.TYPE_CALORIES_EXPENDED, start, end);
    }

    /**
     * Integer values are set as ints. Any other value is cast to Float, so a value of another
     * type throws ClassCastException.
     */
    public static DataSet buildDataSet(DataType dataType, int dataSourceType, Object value,
            long start, long end, TimeUnit timeUnit) {
        Context context = AppContext.get();
        DataSet dataSet = DataSet.create(getDataSource(context, dataType));
        DataPoint dataPoint = dataSet.createDataPoint();
        dataPoint.setTimeInterval(start, end, timeUnit);
        if (value instanceof Integer) {
            dataPoint.setIntValues((Integer) value);
        } else {
            dataPoint.setFloatValues((Float) value);
        }
        // The point is added without the catch that addPointSafely uses, so a rejected interval
        // throws out of this method.
        dataSet.add(dataPoint);
        return dataSet;
    }

    /**
     * Targets the app's own device-less source for the type over the given millisecond range.
     * Returns whether the store's Status reports success, logging the status message either way.
     */
    public static boolean deleteData(DataType dataType, long start, long end) {
        DataDeleteRequest.Builder builder = new DataDeleteRequest.Builder();
        builder.setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        builder.addDataSource(getDataSource(AppContext.get(), dataType));
        DataDeleteRequest request = builder.build();
        Logger.debug(TAG, "Delete the dataset in the History API.");
        Status result = FitHistoryStore.getInstance().deleteData(AppContext.get(), request);
        if (!result.isSuccess()) {
            Logger.error(TAG, "There was a problem delete the :" + dataType + "   error msg is:  "
                    + result.getStatusMessage());
            return false;
        }
        Logger.debug(TAG, "Data type: " + dataType + " delete was successful" + result.getStatusMessage());
        return true;
    }

    /**
     * Arrays.toString of a one-element array wraps the type's string in brackets, so a package p
     * and a type whose string is t give p[t].
     */
    public static String buildDataSourceId(Context context, DataType dataType) {
        return context.getPackageName() + Arrays.toString(new DataType[] { dataType });
    }

    /**
     * Creates a point only for the three delta types and heart rate; any other type returns null,
     * which setPointValue skips. Delta types span the record's start and end millis, and heart
     * rate spans one second from its start. Each end is capped at the current time, so a record
     * starting after now gets an end before its start and fails isValidPoint.
     */
    public static DataPoint buildDataPoint(DataSet dataSet, DataType dataType,
            StepRecord stepRecord) {
        long startTime = stepRecord.getStartMillis();
        long endTime;
        DataPoint dataPoint = null;
        if (dataType == DataType.TYPE_STEP_COUNT_DELTA || dataType == DataType.TYPE_CALORIES_EXPENDED || dataType == DataType.TYPE_DISTANCE_DELTA) {
            endTime = stepRecord.getEndMillis();
            if (endTime > System.currentTimeMillis()) {
                endTime = System.currentTimeMillis();
            }
            dataPoint = dataSet.createDataPoint();
            dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        } else if (dataType == DataType.TYPE_HEART_RATE_BPM) {
            // For example, a start of 10:00:00.000 gives an end of 10:00:01.000 unless now is
            // earlier.
            endTime = startTime + 1000;
            if (endTime > System.currentTimeMillis()) {
                endTime = System.currentTimeMillis();
            }
            dataPoint = dataSet.createDataPoint();
            dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        }
        setPointValue(dataPoint, dataType, stepRecord);
        return dataPoint;
    }

    /**
     * Device-less source. Reads, inserts and deletes that go through it share the same package,
     * type and stream name for a given data type.
     */
    public static DataSource getDataSource(Context context, DataType dataType) {
        return getDataSourceWithDevice(context, dataType, null);
    }

    /**
     * Only DataType.TYPE_ACTIVITY_SEGMENT gets a fixed stream name. Any other type gets an empty name, which
     * buildDataSource replaces with buildDataSourceId. The source type argument is 1 without a
     * device and 0 with one.
     */
    public static DataSource getDataSourceWithDevice(Context context, DataType dataType,
            Device device) {
        String streamName = "";
        if (dataType == DataType.TYPE_ACTIVITY_SEGMENT) {
            streamName = "session_activity_segment";
        }
        if (device == null) {
            return buildDataSource(context, 1, streamName, dataType, null);
        } else {
            return buildDataSource(context, 0, streamName, dataType, device);
        }
    }

    /**
     * A null dataType throws before any builder call. A null or empty name falls back to
     * buildDataSourceId, so repeated calls for one context and type give the same stream name.
     */
    public static DataSource buildDataSource(Context context, int type,
            String name, DataType dataType, Device device) {
        if (dataType == null) {
            throw new IllegalArgumentException("the type can not be null");
        }
        DataSource.Builder builder = new DataSource.Builder();
        builder.setAppPackageName(context.getPackageName());
        builder.setType(type);
        builder.setDataType(dataType);
        if (device != null) {
            builder.setDevice(device);
        }
        if (TextUtils.isEmpty(name)) {
            builder.setStreamName(buildDataSourceId(context, dataType));
        } else {
            builder.setStreamName(name);
        }
        return builder.build();
    }

    /**
     * Now minus one calendar month in local time. When the day of month does not exist in the
     * earlier month, Calendar moves it to that month's last day.
     */
    public static long getLastMonthTime() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        return cal.getTimeInMillis();
    }

    /**
     * Sums step counts and the distance and calorie totals of the section lists over the local day
     * containing start up to end, and returns per-step rates. With zero steps it returns null,
     * though the static totals are still updated first. insertOneDay then treats null as zero
     * rates.
     */
    public static StepRecord.StepRates computeRates(long start, long end) {
        totalDistance = 0f;
        totalCalories = 0f;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        // Moves the start back to local midnight. For example, a start of 14:30 is counted from
        // 00:00 of the same day.
        clearTimeOfDay(calendar);
        long start1 = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
        long end1 = TimeUnit.MILLISECONDS.toSeconds(end);
        List<StepSection> stepSections = Collections.emptyList();
        List<DistanceSection> disSections = Collections.emptyList();

        Logger.debug(TAG, "query step & distance & calorie form local is:  " + TimeFormatter
                .format(calendar.getTimeInMillis()) + "   " + TimeFormatter
                .format(end) + "  stepSections size: " + stepSections.size() + "  disSections size: "
                + disSections.size());
        int countStep = 0;
        for (StepSection section : stepSections) {
            if (section != null) {
                countStep += section.count;
            }
        }
        for (DistanceSection distanceSection : disSections) {
            if (distanceSection != null) {
                totalDistance += distanceSection.distance;
                totalCalories += distanceSection.calorie;
            }
        }
        if (countStep == 0) {
            return null;
        }
        StepRecord.StepRates rate = new StepRecord.StepRates();
        Logger.debug(TAG, TimeFormatter.format(calendar.getTimeInMillis()) + "   "
                + TimeFormatter.format(end) + " sum step: " + countStep + " sum Calorie: "
                + totalCalories + " sum distance: " + totalDistance);
        // For example, 200 calories over 8000 steps gives 0.025 per step. The zero check above
        // keeps these from becoming infinite or NaN.
        rate.calorieRate = totalCalories / countStep;
        rate.distanceRate = totalDistance / countStep;
        Logger.debug(TAG, TimeFormatter.format(calendar.getTimeInMillis()) + "   "
                + TimeFormatter.format(end) + " rate.calorieRate: " + rate.calorieRate
                + " rate.distanceRate: " + rate.distanceRate);
        return rate;

    }

    /**
     * A limit is applied only when positive. The store's response is returned unchanged.
     */
    public static DataReadResponse readData(Context context, long startTime,
            long endTime, DataType dataType, int limit) {
        DataReadRequest request = buildReadRequest(context, startTime, endTime, dataType, limit);
        return FitHistoryStore.getInstance().readData(context, request);
    }

    /**
     * Turns each StepSection into a StepRecord, with the section's start and end read as seconds.
     */
    public static List<StepRecord> buildStepPoints(long start, long end) {
        long endTime = TimeUnit.MILLISECONDS.toSeconds(end);
        long startTime = TimeUnit.MILLISECONDS.toSeconds(start);

        List<StepRecord> stepRecords = new ArrayList<>();
        List<StepSection> stepSections = Collections.emptyList();
        for (StepSection stationary : stepSections) {
            int start1 = stationary.start;
            int end1 = stationary.end;
            int count = stationary.count;

            StepRecord stepRecord = new StepRecord();
            stepRecord.setTime(start1);
            stepRecord.setSteps(count);
            stepRecord.setStartTime(start1);
            stepRecord.setEndTime(end1);
            stepRecord.setStartMillis(TimeUnit.SECONDS.toMillis(start1));
            // The millisecond span is always 30 minutes from the section start, whatever the
            // section end. For example, a start of 3600 s gives 3,600,000 to 5,400,000 ms.
            stepRecord.setEndMillis(TimeUnit.SECONDS.toMillis(start1 + (30 * 60))); // add 30 min
            stepRecords.add(stepRecord);
        }
        return stepRecords;
    }

    /**
     * Steps are written as an int and the other three types as floats. Points that fail
     * isValidPoint, and any other type, are left untouched.
     */
    public static void setPointValue(DataPoint dataPoint, DataType dataType,
            StepRecord stepRecord) {
        if (isValidPoint(dataPoint)) {
            if (dataType == DataType.TYPE_STEP_COUNT_DELTA) {
                dataPoint.getValue(Field.FIELD_STEPS).setInt(stepRecord.getSteps());
            } else if (dataType == DataType.TYPE_HEART_RATE_BPM) {
                dataPoint.getValue(Field.FIELD_BPM).setFloat(stepRecord.getHeartRate());
            } else if (dataType == DataType.TYPE_DISTANCE_DELTA) {
                dataPoint.getValue(Field.FIELD_DISTANCE).setFloat(stepRecord.getDistance());
            } else if (dataType == DataType.TYPE_CALORIES_EXPENDED) {
                dataPoint.getValue(Field.FIELD_CALORIES).setFloat(stepRecord.getCalorie());
            }
        }
    }

    /**
     * Returns the end millis of the list's last record, or -1 when the list is empty, no point
     * passed isValidPoint or the insert failed.
     */
    public static long insertDataList(Context context, List<StepRecord> healthList,
            DataType dataType) {
        if (healthList != null && !healthList.isEmpty()) {
            DataSource dataSource = getDataSource(context, dataType);
            DataSet dataSet = DataSet.create(dataSource);
            for (int i = 0; i < healthList.size(); i++) {
                DataPoint dataPoint;
                StepRecord item = healthList.get(i);
                if (item != null) {
                    // Null items are skipped silently. A point failing isValidPoint is logged with
                    // the record start in seconds, the point's start and end (or a null note), and
                    // the type.
                    dataPoint = buildDataPoint(dataSet, dataType, item);
                    if (isValidPoint(dataPoint)) {
                        addPointSafely(dataSet, dataPoint);
                    } else {
                        StringBuilder append = new StringBuilder();
                        StringBuilder dataName =
                                append.append("invalid data: ").append(item.getStartTime()).append("  ");
                        String value;
                        if (dataPoint == null) {
                            value = "datapoint is null";
                        } else {
                            value = "" + dataPoint.getStartTime(TimeUnit.MILLISECONDS);
                        }
                        StringBuilder start = dataName.append(value).append("  ");
                        String endTime;
                        if (dataPoint == null) {
                            endTime = "";
                        } else {
                            endTime = "" + dataPoint.getEndTime(TimeUnit.MILLISECONDS);
                        }
                        Logger.debug(TAG, start.append(endTime).append(" type: ").append(dataType).toString());
                    }
                }
            }
            if (dataSet.getDataPoints() == null || dataSet.isEmpty()) {
                Logger.debug(TAG, "the DataSet od: " + dataType + " is empty ");
                return -1;
            }
            boolean insert = insertDataSet(dataSet, dataType);
            // The returned time is the end of the list's last record, not of the last added point,
            // so a skipped trailing record still sets it.
            long time = healthList.get(healthList.size() - 1).getEndMillis();
            Logger.debug(TAG, "Data type: " + dataType + " insert was successful ？ " + insert + " "
                    + "the last insert time is: " + TimeFormatter.format(time));
            if (!insert) {
                return -1;
            }
            return time;
        } else {
            Logger.debug(TAG, "the type of: " + dataType + " of healthList is empty.");
            return -1;
        }
    }

    /**
     * Clamps start to no earlier than one month back, storing the clamped value as the step upload
     * time. If buildStepPoints returns any records, it then inserts one local day at a time from
     * the midnight of that day up to now.
     */
    public static void syncStepData(Context context, long start) {
        long lastUpdateTime = start;
        long lastMonthTime = getLastMonthTime();
        if (lastUpdateTime < lastMonthTime) {
            Logger.debugFormat(TAG, "reset step query time from %s to %s", TimeFormatter.format(lastUpdateTime),
                    TimeFormatter
                            .format(getLastMonthTime()));
            lastUpdateTime = getLastMonthTime();
            ThirdPartyHelper.setStepUploadTime(context, lastUpdateTime);
        }

        // For example, a last update at 10:10 queries from 09:40 to now. The result only decides
        // whether any day is inserted.
        long queryStart = lastUpdateTime - TimeUnit.MINUTES.toMillis(30);
        long queryEnd = System.currentTimeMillis();
        List<StepRecord> healthList = buildStepPoints(queryStart, queryEnd);
        if (healthList.isEmpty()) {
            Logger.debug(TAG, "read local step data is empty ");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdateTime);
        clearTimeOfDay(calendar);
        long currentTime = System.currentTimeMillis();
        long startTime = calendar.getTimeInMillis();
        // Adding a calendar day keeps local midnight across daylight-saving changes, so one step
        // of the loop can be 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long endTime = calendar.getTimeInMillis();
        // Only days that have fully ended are inserted here; a day that was partly uploaded before
        // is cleared first.
        while (endTime < currentTime) {
            // Only the first day can start before lastUpdateTime, since later days begin at a
            // midnight after it. A last update at 10:10 clears that whole day from 00:00 before
            // re-inserting it.
            if (startTime < lastUpdateTime) {
                deleteDataRange(startTime, endTime);
            }
            insertOneDay(context, startTime, endTime);
            startTime = endTime;
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            endTime = calendar.getTimeInMillis();
        }
        // The unfinished current day, from its midnight to now, is cleared before its insert, so a
        // repeat sync on the same day rewrites that span.
        if (startTime < currentTime) {
            deleteDataRange(startTime, currentTime);
            insertOneDay(context, startTime, currentTime);
        }
    }

    /**
     * Same flow as uploadHistoryStepData, applied to DataType.TYPE_HEART_RATE_BPM and the bpm upload time. The loop
     * below only logs, and only when debug logging is on.
     */
    public static void uploadHistoryHeartRate(Context context, DataReadResponse readResult) {
        Logger.debug(TAG, "uploadHistoryHeartRate data: ");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long lastMonthTime = calendar.getTimeInMillis();
        List<DataPoint> stepPoints = readResult.getDataSet(getDataSource(context, DataType.TYPE_HEART_RATE_BPM)).getDataPoints();
        if (stepPoints == null || stepPoints.isEmpty()) {
            long stepUploadTime = lastMonthTime;
            Logger.debug(TAG, "bpm read is empty upload lastMonthTime: " + TimeFormatter
                    .format(stepUploadTime));
            ThirdPartyHelper.setBpmUploadTime(context, stepUploadTime);
            syncHeartRate(context, stepUploadTime);
            return;
        }
        for (DataPoint dataPoint : stepPoints) {
            if (dataPoint != null && Logger.isDebugEnabled()) {
                calendar.setTimeInMillis(dataPoint.getTimestamp(TimeUnit.MILLISECONDS));
                Logger.debug(TAG, "read bpm data is: " + dataPoint.getValue(Field.FIELD_BPM)
                        .toString() + " startTime: " + TimeFormatter
                        .format(calendar.getTimeInMillis()));
            }
        }
        long lastUpdateTime = stepPoints.get(stepPoints.size() - 1).getEndTime(TimeUnit.MILLISECONDS);
        if (lastUpdateTime < 0) {
            return;
        }
        syncHeartRate(context, lastUpdateTime);
    }

    /**
     * Clamps start to one month back like syncStepData, queries heart-rate samples from then to
     * now, and inserts them as one-second points in a single data set. Only a successful insert
     * moves the stored bpm upload time.
     */
    public static void syncHeartRate(Context context, long start) {
        long queryEnd = System.currentTimeMillis();
        long lastUpdateTime = start;
        if (lastUpdateTime < getLastMonthTime()) {
            Logger.debugFormat(TAG, "reset bpm query time from %s to %s", TimeFormatter.format(lastUpdateTime),
                    TimeFormatter.format(getLastMonthTime()));
            lastUpdateTime = getLastMonthTime();
            ThirdPartyHelper.setBpmUploadTime(context, lastUpdateTime);
        }
        Logger.debug(TAG, "insertHistoryHeartRate:" + TimeFormatter
                .format(lastUpdateTime) + "    " + TimeFormatter.format(queryEnd));
        List<HeartRateSample> bpmList =
                AppComponent.getInstance().getHeartRateStore().query(lastUpdateTime, queryEnd);
        if (bpmList != null && !bpmList.isEmpty()) {
            DataSet dataSet = DataSet.create(getDataSource(context, DataType.TYPE_HEART_RATE_BPM));
            for (HeartRateSample item : bpmList) {
                if (item != null) {
                    Logger.debug(TAG, "heartRate time:" + TimeFormatter
                            .format(item.time) + " value " + item.rate);
                }
                // Samples with a non-positive time or rate, and null samples, add no point.
                if (item != null && item.time > 0 && item.rate > 0) {
                    DataPoint dataPoint = dataSet.createDataPoint();
                    long startTime = item.time;
                    long endTime = 1000 + startTime;
                    dataPoint.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
                    dataPoint.setFloatValues(item.rate);
                    if (isValidPoint(dataPoint)) {
                        addPointSafely(dataSet, dataPoint);
                    }
                }
            }
            // insertDataSet returns false for an empty set, for example when every sample was
            // skipped. The upload time then stays where it was.
            boolean insert = insertDataSet(dataSet, DataType.TYPE_HEART_RATE_BPM);
            Logger.debug(TAG, "the heartRate upload google fit: " + insert);
            if (!insert) {
                return;
            }
            // Uses the last sample in list order, even one that was skipped. For example, a last
            // sample at time 5000 stores 5001, so the next query starts just after it.
            long nextStartTime = bpmList.get(bpmList.size() - 1).time + 1;
            Logger.debug(TAG, "Data type:bpm insert was successful ？ " + insert + " "
                    + "the last insert time is: " + TimeFormatter.format(nextStartTime));
            ThirdPartyHelper.setBpmUploadTime(context, nextStartTime);
        } else {
            Logger.debug(TAG, "the heartRate list is empty");
        }
    }

    /**
     * Rebuilds each record for the range with distance and calories from its steps times the day's
     * per-step rates, then inserts steps, calories and distance as three separate data sets. Only
     * a positive return from the step insert advances the stored step upload time. The calorie and
     * distance results are not checked.
     */
    public static void insertOneDay(Context context, long startTime, long endTime) {
        Logger.debug(TAG, "insertOneDayDatas:  " + TimeFormatter
                .format(startTime) + "   endTime: " + TimeFormatter.format(endTime));
        List<StepRecord> healthList = buildStepPoints(startTime, endTime);
        float distanceRate = 0f;
        float calorieRate = 0f;
        // Rates are computed before the emptiness check. Null rates leave both at zero, so
        // distance and calories come out as 0.
        StepRecord.StepRates rates = computeRates(startTime, endTime);
        if (rates != null) {
            distanceRate = rates.distanceRate;
            calorieRate = rates.calorieRate;
        }
        if (healthList == null || healthList.isEmpty()) {
            Logger.debug(TAG, "healthList is empty.");
            return;
        }
        List<StepRecord> healthList_fix = new ArrayList<>();
        for (int i = 0; i < healthList.size(); i++) {
            StepRecord item = healthList.get(i);
            if (item != null) {
                int step = item.getSteps();
                // For example, 1200 steps at a distance rate of 0.5 give 600.
                float distance = step * distanceRate;
                float calorie = step * calorieRate;
                StepRecord stepRecord = new StepRecord();
                stepRecord.setTime(item.getTime());
                stepRecord.setStartTime(item.getStartTime());

                Logger.debug(TAG, "insertHistoryDatas:  " + TimeFormatter
                        .format(item.getStartTime() * 1000L) + " steps "
                        + step + " distance " + distanceRate + "   "
                        + distance + " calorie:  "
                        + calorieRate + "   " + calorie);

                // setTime ends up holding the start in seconds, replacing item.getTime() set
                // above.
                stepRecord.setTime(item.getStartTime());
                stepRecord.setStartTime(item.getStartTime());
                // For example, a start of 3600 s gives an end of 5,400,000 ms. A record still
                // running ends at now, and one starting after now gets an end before its start and
                // is dropped by isValidPoint.
                long end = TimeUnit.SECONDS.toMillis(item.getStartTime() + (30 * 60)); // 30 min
                if (end > System.currentTimeMillis()) {
                    end = System.currentTimeMillis();
                }
                stepRecord.setStartMillis(TimeUnit.SECONDS.toMillis(item.getStartTime())); //MILLISECONDS
                stepRecord.setEndMillis(end);
                stepRecord.setSteps(step);
                stepRecord.setCalorie(calorie);
                stepRecord.setDistance(distance);
                healthList_fix.add(stepRecord);
            }
        }
        long lastStepTime = insertDataList(context, healthList_fix, DataType.TYPE_STEP_COUNT_DELTA);
        if (lastStepTime > 0) {
            ThirdPartyHelper.setStepUploadTime(context, lastStepTime);
        }
        insertDataList(context, healthList_fix, DataType.TYPE_CALORIES_EXPENDED);
        insertDataList(context, healthList_fix, DataType.TYPE_DISTANCE_DELTA);
    }

    /**
     * Requires end strictly after start and a positive timestamp. A one-second point whose start
     * lies after now fails, because its end is capped below its start.
     */
    public static boolean isValidPoint(DataPoint dataPoint) {
        return dataPoint != null
                && (dataPoint.getEndTime(TimeUnit.MILLISECONDS)
                > dataPoint.getStartTime(TimeUnit.MILLISECONDS))
                && (dataPoint.getTimestamp(TimeUnit.MILLISECONDS)
                > 0);
    }

    public static DataReadRequest buildReadRequest(Context context, long startTime,
            long endTime, DataType dataType, int limit) {
        return buildReadRequestWithDevice(context, startTime, endTime, dataType, limit, null);
    }

    public static DataReadRequest buildReadRequestWithDevice(Context context, long startTime,
            long endTime, DataType dataType, int limit, Device device) {
        if (dataType == null) {
            throw new IllegalArgumentException("the type is illegal");
        }
        // A non-positive limit skips setLimit entirely. Otherwise the two branches build the same
        // request.
        if (limit > 0) {
            DataReadRequest.Builder builder = new DataReadRequest.Builder();
            builder.read(getDataSourceWithDevice(context, dataType, device));
            builder.setLimit(limit);
            builder.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);
            return builder.build();
        } else {
            DataReadRequest.Builder builder = new DataReadRequest.Builder();
            builder.read(getDataSourceWithDevice(context, dataType, device));
            builder.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);
            return builder.build();
        }
    }

    /**
     * Stores one point spanning the 24 hours before now. The value is divided by 100, so 175
     * becomes 1.75. Being a float, it takes the Float branch of buildDataSet. The insert status is
     * only logged.
     */
    public static void saveHeight(float value) {
        Logger.debug(TAG, "begin to save user height, value is:  " + value);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        long end = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long start = calendar.getTimeInMillis();
        DataSet dataSet = buildDataSet(DataType.TYPE_HEIGHT, 0,
                value / 100, start, end, TimeUnit.MILLISECONDS);
        Status result = FitHistoryStore.getInstance().insertData(AppContext.get(), dataSet);
        Logger.debugFormat(TAG, "Insert height %s", result);
    }

    /**
     * Same flow as saveHeight, but the value is stored unscaled. The float argument boxes to Float
     * for buildDataSet.
     */
    public static void saveWeight(float value) {
        Logger.debug(TAG, "begin to save user weight, value is:  " + value);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        long end = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long start = calendar.getTimeInMillis();
        DataSet dataSet = buildDataSet(DataType.TYPE_WEIGHT, 0,
                value, start, end, TimeUnit.MILLISECONDS);
        Status result = FitHistoryStore.getInstance().insertData(AppContext.get(), dataSet);
        Logger.debugFormat(TAG, "Insert weight status %s", result);
    }

    /**
     * A null or empty set returns false without calling the store. Otherwise it returns whether
     * FitHistoryStore.insertData reported success.
     */
    public static boolean insertDataSet(DataSet dataSet, DataType type) {
        if (dataSet != null && !dataSet.isEmpty()) {
            Logger.debug(TAG, "Inserting the dataset in the History API.");
            Status result = FitHistoryStore.getInstance().insertData(AppContext.get(), dataSet);
            if (!result.isSuccess()) {
                Logger.debug(TAG, "There was a problem inserting the dataset.:" + result);
                return false;
            }
            Logger.debug(TAG, "Data type: " + type + " insert was successful" + result.getStatusMessage());
            return true;
        }
        return false;
    }

    /**
     * Sets local midnight of the calendar's current day. For example, 14:35:10.250 becomes
     * 00:00:00.000 on the same date.
     */
    public static void clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
