/*
 * Reads and writes the pedometer SDK's local SQLite store for steps, sleep and snooze, heart rate,
 * blood pressure, sports sessions, ECG, body fat, breathing, blood oxygen, temperature, air
 * pressure, standing time and custom watch faces. One lazily created instance holds a single
 * writable database taken from UTESQLiteHelper. Every method runs its own query on that database
 * and closes its cursor before returning. Most save methods look for a row with the same key
 * columns and then update it or insert a new one, so the key each save uses decides what counts as
 * a duplicate. The sleep queries also merge parsed segments into stages and totals, and the
 * body-fat queries recompute rounded values, BMI and a score on every read.
 */
package com.yc.pedometer.sdk;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cr.BodyCompositionCalc;
import cr.RateTimeFormatter;
import cr.BodyFatFormula;
import cr.DebugLog;
import cr.DetailParser;
import cr.AppLog;
import cr.SdkLog;
import cr.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import u9.JsonConverter;

import yq.CustomDial;

import zq.DynamicRate;
import zq.AirPressureTemperature;
import zq.RateInfo;
import zq.RideInfo;
import zq.BloodPressure;
import zq.BallSportsInfo;
import zq.BodyFatInfo;
import zq.SkipInfo;
import zq.SleepStage;
import zq.SleepInfo;
import zq.SleepSegment;
import zq.StandingTimeInfo;
import zq.StepInfo;
import zq.SportsModeInfo;
import zq.RunWalkInfo;
import zq.RunHourDetail;
import zq.WalkHourDetail;
import zq.WalkDetail;
import zq.SwimInfo;
import zq.TemperatureInfo;
import zq.EcgInfo;
import zq.OxygenInfo;
import zq.RateHourInfo;
import zq.BreatheInfo;
import zq.CyweeSleepInfo;

/**
 * Nearly every method has the same shape: open a cursor inside a try whose catch is empty or only
 * logs, note whether any row came back, read the rows if so, then close the cursor. Because the
 * catch hides query failures, a missing table looks to callers just like an empty result. Some
 * queries return null when nothing is found and others return an empty list, so a caller must
 * check which case applies to the method it uses.
 */
public class UTESQLOperate {

    /**
     * Writable handle opened once in the constructor and shared by every method, whether
     * synchronized or not; nothing in this class closes it.
     */
    private SQLiteDatabase database;
    /**
     * Helper that owns the database file. UTESQLiteHelper.getInstance supplies it, and the
     * constructor keeps the handle from its getWritableDatabase in database.
     */
    private UTESQLiteHelper dbHelper;
    private final String sleepQueryTag = "querySleepInfoTest";

    private Context context;

    //数据最小有效睡眠时长
    private static final int MIN_SLEEP_TIME = 120;

    /**
     * Private, so getInstance is the only way in. The writable database is opened here, so the
     * first getInstance call pays the cost of opening or creating the file.
     */
    private UTESQLOperate(Context context) {
        this.context = context;
        dbHelper = UTESQLiteHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The single shared instance, created by the first getInstance call and never reset by this
     * class.
     */
    private static UTESQLOperate instance;

    /**
     * Creates the instance with the Context from the first call. Later calls return that same
     * object and ignore their argument, so the first caller's Context is the one that reaches
     * UTESQLiteHelper.
     */
    public static UTESQLOperate getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLOperate(context);
        }
        return instance;
    }

    /**
     * 查询一天的步数信息
     */
    public StepInfo queryStepInfo(String calendar) {
        // Returns null when no row has this date. Otherwise it returns the StepInfo built from the
        // last matching row, because the loop replaces stepInfo once for each row.
        StepInfo stepInfo = null;
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // Reads only the five summary columns. The run, walk and hourly detail columns of the
            // same table are read by queryRunWalkInfo and queryRunWalkAllDay.
            cursor = database.rawQuery("select * from step_total_table where date = ?", new String[]{String.valueOf(calendar)});
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        // exist is only true after getCount succeeded, so cursor is non-null whenever this branch
        // dereferences it.
        if (exist) {

            // The loop runs getCount times and moves forward after each row, so it reads every row
            // exactly once.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String stepCalender = cursor.getString(cursor.getColumnIndex("date"));
                    int totalSteps = cursor.getInt(cursor.getColumnIndex("step"));
                    float totalCalories = cursor.getFloat(cursor.getColumnIndex("calories"));
                    float totalDistance = cursor.getFloat(cursor.getColumnIndex("distance"));
                    int totalSportTime = cursor.getInt(cursor.getColumnIndex("sport_time"));
                    stepInfo = new StepInfo(stepCalender, totalSteps, totalCalories, totalDistance, totalSportTime);
                    cursor.moveToNext();
                }
            }
        }
        // Runs on every path, including after a failed query, so the cursor is released whether or
        // not rows were read.
        if (cursor != null) {
            cursor.close();
        }

        return stepInfo;
    }

    /**
     * 查询一天的运动 步行 详细步数和热量公里信息
     */
    public RunWalkInfo queryRunWalkInfo(String calendar) {
        // Returns null when the date has no row. With several rows for one date, the object built
        // from the last row is returned.
        RunWalkInfo runWalkInfo = null;
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // Selects all columns with the date as a bound argument, so the date string is never
            // spliced into SQL.
            cursor = database.query("step_total_table", null, "date=?", new String[]{String.valueOf(calendar)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // The accumulator lists are replaced inside the loop, so their initial empty values only
        // matter if the loop never runs.
        if (exist) {
            int totalSteps = 0;
            float totalCalories = 0;
            float totalDistance = 0;
            int runSteps = 0;
            int walkSteps = 0;
            float runCalories = 0;
            float walkCalories = 0;
            float runDistance = 0;
            float walkDistance = 0;
            String runHourDetails = "";
            String walkHourDetails = "";
            String hourDetails = "";
            int runDuration = 0;
            int walkDuration = 0;

            ArrayList<WalkDetail> walkDetails = new ArrayList<>();
            ArrayList<WalkHourDetail> walkHourDetailList = new ArrayList<>();
            ArrayList<RunHourDetail> runHourDetailList = new ArrayList<>();

            // Each iteration reads one row completely and builds a fresh RunWalkInfo, so values
            // never mix between rows.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    totalSteps = cursor.getInt(cursor.getColumnIndex("step"));
                    totalCalories = cursor.getFloat(cursor.getColumnIndex("calories"));
                    totalDistance = cursor.getFloat(cursor.getColumnIndex("distance"));
                    // The hour_details_array string is parsed by DetailParser.parseHourDetails,
                    // and the result fills the RunHourDetail list argument of the constructor.
                    hourDetails = cursor.getString(cursor.getColumnIndex("hour_details_array"));
                    // 解析步数 热量公里详细信息
                    runHourDetailList = DetailParser.parseHourDetails(hourDetails);

                    runSteps = cursor.getInt(cursor.getColumnIndex("run_steps"));
                    runCalories = cursor.getFloat(cursor.getColumnIndex("run_calories"));
                    runDistance = cursor.getFloat(cursor.getColumnIndex("run_distance"));
                    runDuration = cursor.getInt(cursor.getColumnIndex("run_duration"));
                    // 解析运动详细信息
                    runHourDetails = cursor.getString(cursor.getColumnIndex("run_hour_details_array"));
                    // The run_hour_details_array column goes through parseRunHourDetails. Its
                    // result is typed as WalkHourDetail and fills the walkHourDetailList argument.
                    walkHourDetailList = DetailParser.parseRunHourDetails(runHourDetails);

                    walkSteps = cursor.getInt(cursor.getColumnIndex("walk_steps"));
                    walkCalories = cursor.getFloat(cursor.getColumnIndex("walk_calories"));
                    walkDistance = cursor.getFloat(cursor.getColumnIndex("walk_distance"));
                    walkDuration = cursor.getInt(cursor.getColumnIndex("walk_duration"));
                    // 解析步行详细信息
                    walkHourDetails = cursor.getString(cursor.getColumnIndex("walk_hour_details_array"));
                    // walk_hour_details_array is parsed by parseWalkHourDetails into WalkDetail
                    // objects, which become the last constructor argument.
                    walkDetails = DetailParser.parseWalkHourDetails(walkHourDetails);

                    // Both log lines print the raw detail strings. Compare them with the parsed
                    // lists when a parser returns something unexpected.
                    AppLog.e("queryRunWalkInfo stepCalendar =" + calendar + ",walkSteps =" + walkSteps + ",walkHourDetails =" + walkHourDetails);
                    AppLog.e("queryRunWalkInfo stepCalendar =" + calendar + ",runSteps =" + runSteps + ",runHourDetails =" + runHourDetails);

                    // The calendar argument, not the stored date column, becomes the result's
                    // date. Any row returned by the date filter matches it anyway.
                    runWalkInfo = new RunWalkInfo(calendar, totalSteps, totalCalories, totalDistance,
                            runSteps, runCalories, runDistance, runDuration, walkSteps, walkCalories, walkDistance, walkDuration
                            , runHourDetailList, walkHourDetailList, walkDetails);
                    cursor.moveToNext();
                }
            }
        }
        // Closing here also covers the case where the query threw and exist stayed false.
        if (cursor != null) {
            cursor.close();
        }
        return runWalkInfo;
    }

    /**
     * 获取所有天数的的运动 步行 详细步数和热量公里信息
     */
    public List<RunWalkInfo> queryRunWalkAllDay() {
        // Unlike the single-day version, this reads each row's own date and adds one RunWalkInfo
        // per row in cursor order. It returns null rather than an empty list when the table is
        // empty or the query fails.
        List<RunWalkInfo> runWalkList = null;
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // No selection, grouping or ordering, so every stored day is returned in whatever
            // order SQLite yields.
            cursor = database.query("step_total_table", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        if (exist) {
            String stepCalender = "";
            int totalSteps = 0;
            float totalCalories = 0;
            float totalDistance = 0;
            int runSteps = 0;
            int walkSteps = 0;
            float runCalories = 0;
            float walkCalories = 0;
            float runDistance = 0;
            float walkDistance = 0;
            String runHourDetails = "";
            String walkHourDetails = "";
            String hourDetails = "";
            int runDuration = 0;
            int walkDuration = 0;

            // The list is created only once rows are known to exist, which is why the empty case
            // returns null.
            runWalkList = new ArrayList<>();
            ArrayList<WalkDetail> walkDetails = new ArrayList<>();
            ArrayList<WalkHourDetail> walkHourDetailList = new ArrayList<>();
            ArrayList<RunHourDetail> runHourDetailList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    // The column-to-parser mapping matches queryRunWalkInfo. A change to one
                    // method's parsing has to be mirrored in the other, or the two will disagree
                    // for the same day.
                    stepCalender = cursor.getString(cursor.getColumnIndex("date"));
                    totalSteps = cursor.getInt(cursor.getColumnIndex("step"));
                    totalCalories = cursor.getFloat(cursor.getColumnIndex("calories"));
                    totalDistance = cursor.getFloat(cursor.getColumnIndex("distance"));
                    hourDetails = cursor.getString(cursor.getColumnIndex("hour_details_array"));
                    // 解析步数 热量公里详细信息
                    runHourDetailList = DetailParser.parseHourDetails(hourDetails);

                    runSteps = cursor.getInt(cursor.getColumnIndex("run_steps"));
                    runCalories = cursor.getFloat(cursor.getColumnIndex("run_calories"));
                    runDistance = cursor.getFloat(cursor.getColumnIndex("run_distance"));
                    runDuration = cursor.getInt(cursor.getColumnIndex("run_duration"));
                    // 解析运动详细信息
                    runHourDetails = cursor.getString(cursor.getColumnIndex("run_hour_details_array"));
                    walkHourDetailList = DetailParser.parseRunHourDetails(runHourDetails);

                    walkSteps = cursor.getInt(cursor.getColumnIndex("walk_steps"));
                    walkCalories = cursor.getFloat(cursor.getColumnIndex("walk_calories"));
                    walkDistance = cursor.getFloat(cursor.getColumnIndex("walk_distance"));
                    walkDuration = cursor.getInt(cursor.getColumnIndex("walk_duration"));
                    // 解析步行详细信息
                    walkHourDetails = cursor.getString(cursor.getColumnIndex("walk_hour_details_array"));
                    walkDetails = DetailParser.parseWalkHourDetails(walkHourDetails);

                    RunWalkInfo runWalkInfo = new RunWalkInfo(stepCalender, totalSteps, totalCalories, totalDistance,
                            runSteps, runCalories, runDistance, runDuration, walkSteps, walkCalories, walkDistance, walkDuration
                            , runHourDetailList, walkHourDetailList, walkDetails);
                    // Each row's object is built fresh, so list items do not share state.
                    runWalkList.add(runWalkInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return runWalkList;
    }


    /**
     * 查询一天的睡眠信息
     */
    public SleepInfo querySleepInfo(String calendar) {
        AppLog.i("查询的日期  =" + calendar);
        //是否打断
        boolean interrupted = false;
        // Returns null when the date has no row, when its status string is null or empty, or when
        // DetailParser cannot parse it. In every other case a SleepInfo is returned, but its
        // fields are set only when the stored total reaches MIN_SLEEP_TIME; below that the caller
        // receives a SleepInfo with nothing set.
        SleepInfo sleepTimeInfo = null;
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // A date with no sleep row and a failed query both leave exist false, and the catch
            // below logs the failure.
            cursor = this.database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(calendar)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            // Resetting these values ensures that the later exist check skips all cursor reads
            // after a failure.
            AppLog.i("Exception =" + e);
            totalCount = 0;
            exist = false;
        }
        AppLog.i("exist =" + exist + ",count =" + totalCount);
        if (exist) {
            String sleepTimeStatusArray = "";
            int sleepTotalTime = 0;
            // The first moveToNext from the initial position lands on the first row. Each row
            // overwrites both values, so the last row for the date wins.
            while (cursor.moveToNext()) {
                sleepTotalTime = cursor.getInt(cursor.getColumnIndex("time"));
                sleepTimeStatusArray = cursor.getString(cursor.getColumnIndex("sleep_time_status_array"));
            }
            AppLog.i("sleep_time_status_array =" + sleepTimeStatusArray);

            // An empty status string means there are no main-sleep segments. saveSleepData can
            // store such a row when only snooze data was given, so the method returns null for it.
            if (sleepTimeStatusArray != null && !sleepTimeStatusArray.equals("")) {
                List<SleepStage> sleepStageList1 = new ArrayList<>();
                // The SleepInfo is created before parsing. Every later exit that is not the null
                // return below still returns this object, whether or not it gets filled.
                sleepTimeInfo = new SleepInfo();
                List<SleepSegment> list = DetailParser.parseSleepSegments(sleepTimeStatusArray);
                AppLog.i("list =" + list);
                // A null from parseSleepSegments aborts the whole query. The cursor is closed here
                // because this return skips the normal close at the end.
                if (list == null) {
                    cursor.close();
                    return null;
                }

                AppLog.i("list.size() =" + list.size());

                // 相邻的同状态区间合并成一个阶段
                int lastStatus = -1;
                // lastStatus starts at -1 so the first segment can never match it. stageStartTime
                // marks where the stage being built began.
                int lastEndTime = 0;
                int stageStartTime = 0;
                for (int i = 0; i < list.size(); i++) {
                    //开始时间
                    int startTime = list.get(i).getStartTime();
                    //结束时间
                    int endTime = list.get(i).getEndTime();
                    //睡眠状态
                    int status = list.get(i).getStatus();

                    // interrupted can only become true when the status also changed. The split
                    // test below therefore reduces to a status change, and a time gap between two
                    // segments of the same status is absorbed into one stage.
                    if (startTime != lastEndTime && status != lastStatus) {
                        interrupted = true;
                    }
                    AppLog.i("startTime =" + startTime + ",endTime =" + endTime + ",status =" + status + ",interrupted =" + interrupted + ",duration =" + (endTime - startTime));
                    // A stage closes when the status changes. Example segments as (start, end,
                    // status): (1380,1410,1), (1410,1440,0), (0,30,0), (30,60,1). The second
                    // closes stage (1380,1410,30,1). The third has the same status and merges. The
                    // fourth closes (1410,30,60,0), using 30+1440-1410 because that stage crossed
                    // midnight. The last-element branch then adds (30,60,30,1).
                    if (i != 0) {
                        if (interrupted || status != lastStatus) {
                            // 跨零点时加一天的分钟数
                            int duration = stageStartTime > lastEndTime ? lastEndTime + 1440 - stageStartTime : lastEndTime - stageStartTime;
                            // The closed stage ends at the previous segment's end and carries the
                            // previous status, not the current one.
                            sleepStageList1.add(new SleepStage(stageStartTime, lastEndTime, duration, lastStatus));
                            stageStartTime = startTime;
                        }
                    } else {
                        stageStartTime = startTime;
                    }
                    //最后一个
                    if (i == list.size() - 1) {
                        // The final segment always closes whatever stage is still open. A
                        // one-segment list therefore yields exactly one stage, running from its
                        // start to its end.
                        int duration = stageStartTime > endTime ? endTime + 1440 - stageStartTime : endTime - stageStartTime;
                        sleepStageList1.add(new SleepStage(stageStartTime, endTime, duration, status));
                        stageStartTime = startTime;
                    }

                    // These are updated only after both split checks, because those checks must
                    // compare against the previous segment.
                    lastEndTime = endTime;
                    lastStatus = status;
                    // Reset so that each segment's gap test starts fresh.
                    interrupted = false;
                }

                // The stages are flattened into three parallel arrays that share an index: the
                // duration, status and end time of each stage.
                int size = sleepStageList1.size();
                if (size != 0) {
                    int[] timeArray = new int[size];
                    int[] colorIndexOut = new int[size];
                    int[] timePoint = new int[size];
                    int remTotalTime = 0;
                    int startSleepTime = 0;
                    int deepTotalTime = 0;
                    int lightTotalTime = 0;
                    int activeTotalTime = 0;
                    int activeTotalCount = 0;
                    int endSleepTime = 0;
                    // One pass fills the arrays and sums the per-status totals together, so every
                    // stage is counted exactly once.
                    for (int i = 0; i < size; i++) {
                        timeArray[i] = sleepStageList1.get(i).getDuration();
                        int status = sleepStageList1.get(i).getStatus();
                        colorIndexOut[i] = status;
                        timePoint[i] = sleepStageList1.get(i).getEndTime();
                        // Durations add into per-status totals. A status outside 0 to 3 still
                        // appears in the arrays but in no total. Each awake stage adds one to
                        // activeTotalCount, so two awake stages separated by light sleep count as
                        // 2.
                        if (status == 0) {
                            //深睡
                            deepTotalTime += sleepStageList1.get(i).getDuration();
                        } else if (status == 1) {
                            //浅睡
                            lightTotalTime += sleepStageList1.get(i).getDuration();
                        } else if (status == 2) {
                            //清醒
                            activeTotalTime += sleepStageList1.get(i).getDuration();
                            activeTotalCount++;
                        } else if (status == 3) {
                            //rem
                            remTotalTime += sleepStageList1.get(i).getDuration();
                        }
                        // The overall start is the first stage's start and the overall end is the
                        // last stage's end, both in minutes of the day. When sleep crosses
                        // midnight the end is therefore numerically smaller than the start.
                        if (i == 0) {
                            startSleepTime = sleepStageList1.get(i).getStartTime();
                        }
                        if (i == size - 1) {
                            endSleepTime = timePoint[i];
                        }
                        AppLog.i("睡眠时间区间duration[" + i + "]=" + timeArray[i]);
                    }

                    AppLog.i("睡眠总时间11=" + sleepTotalTime);
                    // The stored total, not the sum of stage durations, decides validity and is
                    // reported as sleepTotalTime. The code does not check that the two agree.
                    if (sleepTotalTime >= MIN_SLEEP_TIME) {
                        sleepTimeInfo.setCalendar(calendar);
                        sleepTimeInfo.setStartTime(startSleepTime);
                        sleepTimeInfo.setEndTime(endSleepTime);
                        sleepTimeInfo.setSleepTotalTime(sleepTotalTime);//睡眠总时间
                        sleepTimeInfo.setDeepTime(deepTotalTime);//深睡总时间
                        sleepTimeInfo.setLightTime(lightTotalTime);//浅睡总时间
                        sleepTimeInfo.setActiveTime(activeTotalTime);//清醒总时间
                        sleepTimeInfo.setActiveCount(activeTotalCount);//清醒总次数
                        sleepTimeInfo.setRemTime(remTotalTime);//REM总时间

                        // The three arrays are stored as built. Index i of each describes stage i
                        // of the stage list set just below.
                        sleepTimeInfo.setDurationArray(timeArray);//每个时间区间
                        sleepTimeInfo.setStatusArray(colorIndexOut);//每个时间区间对应的睡眠状态
                        sleepTimeInfo.setTimePointArray(timePoint);//每个时间区间对应的时间点
                        sleepTimeInfo.setSleepStageList(sleepStageList1);
                    }
                    AppLog.i("startSleepTime =" + startSleepTime + ",endSleepTime=" + endSleepTime + ",sleepTotalTime =" + sleepTotalTime);
                    AppLog.i("deepTime =" + deepTotalTime + ",lightTime=" + lightTotalTime + ",activeTime =" + activeTotalTime + ",activeCount =" + activeTotalCount + ",remTime=" + remTotalTime);
                    // This loop only logs the arrays and does not change the result.
                    for (int i = 0; i < size; i++) {
                        AppLog.i("duration[" + i + "]=" + timeArray[i] + ",status[" + i + "]=" + colorIndexOut[i] + ",point[" + i + "]=" + timePoint[i]);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        AppLog.i("最终返回 sleepTimeInfo" + sleepTimeInfo);
        return sleepTimeInfo;
    }


    /**
     * 获取小睡所有数据
     */
    public List<CyweeSleepInfo> queryAllCyweeSleepInfo() {
        // Collects one CyweeSleepInfo for each sleep_total_table row whose
        // snooze_sleep_time_status_array is non-empty. Rows without snooze data are skipped, and
        // an empty table gives an empty list, never null.
        String sleep_time_status_array = "";
        boolean exist = false;
        int totalCount = 0;
        CyweeSleepInfo sleepTimeInfo = new CyweeSleepInfo();
        List<CyweeSleepInfo> sleepTimeInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads the whole table with no date filter and no ordering, so results come in
            // SQLite's row order.
            cursor = this.database.query("sleep_total_table", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        AppLog.i("querySnoozeSleepInfo exist =" + exist + ",size=" + totalCount);

        if (exist) {
            // moveToNext from before the first row visits every row exactly once.
            while (cursor.moveToNext()) {
                sleep_time_status_array = cursor.getString(cursor.getColumnIndex("snooze_sleep_time_status_array"));
                AppLog.i("sleep_time_status_array =" + sleep_time_status_array);
                // An empty or null snooze string is skipped, so a row saved only for main sleep
                // adds nothing.
                if (!TextUtils.isEmpty(sleep_time_status_array)) {
                    // JsonConverter.fromJson turns the stored string into a CyweeSleepInfo. toJson
                    // renders it back only for the log line.
                    sleepTimeInfo = new JsonConverter().fromJson(sleep_time_status_array, CyweeSleepInfo.class);
                    sleepTimeInfoList.add(sleepTimeInfo);
                    AppLog.i("sleepTimeInfo =" + new JsonConverter().toJson(sleepTimeInfo));
                }
            }
        }
        cursor.close();
        // This loop only logs; the list is already complete.
        for (int i = 0; i < sleepTimeInfoList.size(); i++) {
            AppLog.i("睡眠 " + i + " =" + new JsonConverter().toJson(sleepTimeInfoList.get(i)));
        }
        return sleepTimeInfoList;
    }

    /**
     * 获取小睡某一天的数据
     */
    @SuppressLint("Range")
    public CyweeSleepInfo queryCyweeSleepInfo(String calendarTime) {
        String sleep_time_status_array = "";
        boolean exist = false;
        int totalCount = 0;
        // Returns null when the date has no row or when the snooze column is empty.
        CyweeSleepInfo sleepTimeInfo = null;
        Cursor cursor = null;
        try {
            // The query is keyed by the same date column that saveSleepData uses for both main
            // sleep and snooze.
            cursor = this.database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(calendarTime)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        AppLog.i("querySnoozeSleepInfo exist =" + exist + ",calendar =" + calendarTime);

        if (exist) {
            // Every row for the date overwrites the string, so only the last row's snooze value is
            // parsed, even when it is empty and an earlier row's was not.
            while (cursor.moveToNext()) {
                sleep_time_status_array = cursor.getString(cursor.getColumnIndex("snooze_sleep_time_status_array"));
                AppLog.i("sleep_time_status_array =" + sleep_time_status_array);
            }
            // An empty final string leaves sleepTimeInfo null.
            if (!TextUtils.isEmpty(sleep_time_status_array)) {
                sleepTimeInfo = new JsonConverter().fromJson(sleep_time_status_array, CyweeSleepInfo.class);
                AppLog.i("sleepTimeInfo =" + new JsonConverter().toJson(sleepTimeInfo));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return sleepTimeInfo;
    }


    /**
     * 获取所有的睡眠详细数据
     */
    public List<SleepInfo> queryAllSleepInfo() {
        // Applies the same segment merging and totals as querySleepInfo to every row. A SleepInfo
        // is added only for rows whose status string parses and whose stored total reaches
        // MIN_SLEEP_TIME; other rows are skipped, so the list can be shorter than the table.
        List<SleepInfo> sleepTimeInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("sleep_total_table", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        if (exist) {
            // Rows are read in cursor order with no sorting, so the list follows SQLite's row
            // order.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Each result takes the date from its own row, so entries for different days
                    // stay separate in the list.
                    String sleepDate = cursor.getString(cursor.getColumnIndex("date"));
                    int sleepTotalTime = cursor.getInt(cursor.getColumnIndex("time"));
                    String sleepTimeStatusArray = cursor.getString(cursor.getColumnIndex("sleep_time_status_array"));
                    AppLog.e("所有睡眠数据sleep_time_status_array =" + sleepTimeStatusArray);
                    // An empty status string skips the row instead of producing an empty
                    // SleepInfo.
                    if (sleepTimeStatusArray != null && !sleepTimeStatusArray.equals("")) {
                        List<SleepStage> sleepStageList = new ArrayList<>();
                        SleepInfo sleepTimeInfo = new SleepInfo();
                        List<SleepSegment> dayList = DetailParser.parseSleepSegments(sleepTimeStatusArray);
                        // A row whose string does not parse is skipped silently. In querySleepInfo
                        // the same case ends the query with null.
                        if (dayList != null) {
                            // 相邻的同状态区间合并成一个阶段
                            int lastStatus = -1;
                            int lastEndTime = 0;
                            int stageStartTime = 0;
                            for (int j = 0; j < dayList.size(); j++) {
                                int startTime = dayList.get(j).getStartTime();
                                int endTime = dayList.get(j).getEndTime();
                                int status = dayList.get(j).getStatus();

                                // Same split rule as querySleepInfo. Since interrupted requires a
                                // status change, stages close exactly when the status changes.
                                boolean interrupted = startTime != lastEndTime && status != lastStatus;
                                if (j != 0) {
                                    if (interrupted || status != lastStatus) {
                                        // Midnight wrap example: a stage from 1430 to 15 gives
                                        // 15+1440-1430 = 25 minutes.
                                        int duration = stageStartTime > lastEndTime ? lastEndTime + 1440 - stageStartTime : lastEndTime - stageStartTime;
                                        sleepStageList.add(new SleepStage(stageStartTime, lastEndTime, duration, lastStatus));
                                        stageStartTime = startTime;
                                    }
                                } else {
                                    stageStartTime = startTime;
                                }
                                //最后一个
                                if (j == dayList.size() - 1) {
                                    // The last segment closes the open stage with its own end and
                                    // status, so no segment is left out of the stage list.
                                    int duration = stageStartTime > endTime ? endTime + 1440 - stageStartTime : endTime - stageStartTime;
                                    sleepStageList.add(new SleepStage(stageStartTime, endTime, duration, status));
                                    stageStartTime = startTime;
                                }
                                // The previous-segment values are updated only after both split
                                // checks have used them.
                                lastStatus = status;
                                lastEndTime = endTime;
                            }

                            // A parsed list that is non-null but empty produces no stages, and
                            // that row adds nothing to the result.
                            int size = sleepStageList.size();
                            if (size != 0) {
                                int[] timeArray = new int[size];
                                int[] colorIndexOut = new int[size];
                                int[] timePoint = new int[size];
                                int startSleepTime = 0;
                                int endSleepTime = 0;
                                int deepTotalTime = 0;
                                int activeTotalCount = 0;
                                int activeTotalTime = 0;
                                int remTotalTime = 0;
                                int lightTotalTime = 0;
                                // Fills the parallel arrays and the per-status sums in one pass
                                // over the stages.
                                for (int j = 0; j < size; j++) {
                                    timeArray[j] = sleepStageList.get(j).getDuration();
                                    int status = sleepStageList.get(j).getStatus();
                                    colorIndexOut[j] = status;
                                    timePoint[j] = sleepStageList.get(j).getEndTime();
                                    if (status == 0) {
                                        //深睡
                                        deepTotalTime += sleepStageList.get(j).getDuration();
                                    } else if (status == 1) {
                                        //浅睡
                                        lightTotalTime += sleepStageList.get(j).getDuration();
                                    } else if (status == 2) {
                                        //清醒
                                        activeTotalTime += sleepStageList.get(j).getDuration();
                                        // Counts awake stages, not awake minutes.
                                        activeTotalCount++;
                                    } else if (status == 3) {
                                        //rem
                                        remTotalTime += sleepStageList.get(j).getDuration();
                                    }
                                    // The first stage's start and the last stage's end bound the
                                    // night, both as minutes of the day.
                                    if (j == 0) {
                                        startSleepTime = sleepStageList.get(j).getStartTime();
                                    }
                                    if (j == size - 1) {
                                        endSleepTime = timePoint[j];
                                    }
                                }

                                AppLog.i("睡眠总时间22=" + sleepTotalTime);
                                // Rows below the threshold produce no entry here, whereas
                                // querySleepInfo returns an unfilled SleepInfo in the same case.
                                if (sleepTotalTime >= MIN_SLEEP_TIME) {
                                    sleepTimeInfo.setCalendar(sleepDate);
                                    sleepTimeInfo.setStartTime(startSleepTime);
                                    sleepTimeInfo.setEndTime(endSleepTime);
                                    sleepTimeInfo.setSleepTotalTime(sleepTotalTime);//睡眠总时间
                                    sleepTimeInfo.setDeepTime(deepTotalTime);//深睡总时间
                                    sleepTimeInfo.setLightTime(lightTotalTime);//浅睡总时间
                                    sleepTimeInfo.setRemTime(remTotalTime);//REM总时间
                                    sleepTimeInfo.setActiveTime(activeTotalTime);//清醒总时间
                                    sleepTimeInfo.setActiveCount(activeTotalCount);//清醒总次数

                                    sleepTimeInfo.setDurationArray(timeArray);//每个时间区间
                                    sleepTimeInfo.setStatusArray(colorIndexOut);//每个时间区间对应的睡眠状态
                                    sleepTimeInfo.setTimePointArray(timePoint);//每个时间区间对应的时间点
                                    sleepTimeInfo.setSleepStageList(sleepStageList);

                                    AppLog.i("睡眠-日期=" + sleepDate + ",入睡时间=" + startSleepTime + ",起床时间=" + endSleepTime + ",睡眠总时间=" + sleepTotalTime + ",深睡=" + deepTotalTime + ",浅睡=" + lightTotalTime);
                                    AppLog.i("清醒=" + activeTotalTime + ",REM=" + remTotalTime);
                                    AppLog.i("timeArray=" + Arrays.toString(timeArray));
                                    AppLog.i("colorIndexOut=" + Arrays.toString(colorIndexOut));
                                    AppLog.i("timePoint=" + Arrays.toString(timePoint));

                                    // Added only inside the threshold check, so every list entry
                                    // has all its fields set.
                                    sleepTimeInfoList.add(sleepTimeInfo);
                                }
                            }
                        }
                    }
                    // Advances once for every row, including skipped ones, so the loop visits each
                    // row exactly once.
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return sleepTimeInfoList;
    }


    /**
     * 查询所有心率信息  返回心率对象数组
     */
    public List<RateInfo> queryRateAllInfo() {
        // Returns every row of rate_all_data_table in cursor order, each carrying a display string
        // made by RateTimeFormatter.format from its calendar and time. An empty table or a failed
        // query gives an empty list.
        boolean exist = false;
        List<RateInfo> rateInfoList = new ArrayList<>();
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("rate_all_data_table", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        if (exist) {
            String mCalendar = "";
            int mRealTime = 0;
            int mRealRate = 0;
            String mRealTimeFormat = "";
            // The count is taken once, and the loop moves forward exactly that many times.
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    mRealTime = cursor.getInt(cursor.getColumnIndex("time"));
                    mRealRate = cursor.getInt(cursor.getColumnIndex("rate"));
                    // Formatting happens on each read. The stored time stays an int and is passed
                    // next to the formatted string.
                    mRealTimeFormat = RateTimeFormatter.format(mCalendar, mRealTime);

                    // Argument order here is calendar, formatted time, raw time, rate.
                    RateInfo rateInfo = new RateInfo(mCalendar, mRealTimeFormat, mRealTime, mRealRate);
                    rateInfoList.add(rateInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rateInfoList;
    }

    /**
     * 保存睡眠数据和小睡数据
     */
    public void saveSleepData(String calendar, int time, String sleepTimeStatusArray, int snoop_sleep_time, String snooze_sleep_time_status_array) {
        // Nothing is saved when main sleep is under MIN_SLEEP_TIME and there is no snooze time.
        // For example, time 90 with snooze 0 returns here, while time 90 with snooze 20 continues.
        if (time < MIN_SLEEP_TIME && snoop_sleep_time == 0) {
            return;
        }

        // date is always put, so ContentValues is never empty on insert or update.
        ContentValues values = new ContentValues();
        values.put("date", calendar);
        //睡眠
        if (!TextUtils.isEmpty(sleepTimeStatusArray)) {
            // The sleep columns are written only with a non-empty status string. In that case an
            // update leaves the stored main sleep untouched, and the time argument is dropped too.
            values.put("time", time);
            values.put("sleep_time_status_array", sleepTimeStatusArray);
        }

        //小睡
        if (!TextUtils.isEmpty(snooze_sleep_time_status_array)) {
            // The snooze columns follow the same rule, so main sleep and snooze for one date can
            // be saved by separate calls without erasing each other.
            values.put("snoop_sleep_time", snoop_sleep_time);
            values.put("snooze_sleep_time_status_array", snooze_sleep_time_status_array);
        }

        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // Rows are keyed by date alone. A second save for the same date updates the existing
            // rows instead of adding one.
            cursor = this.database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(calendar)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        AppLog.i("saveSleepData  result =" + exist + ",calendar =" + calendar + ",sleepTotalTime =" + time + ",sleepTimeStatusArray =" + sleepTimeStatusArray);
        AppLog.i("saveSleepData  cyweeSleepTime =" + snoop_sleep_time + ",cyweeSleepTimeStatusArray =" + snooze_sleep_time_status_array);

        // With both strings empty, only the date column is written: either a new row holding just
        // the date, or an update that changes nothing else.
        if (!exist) {
            // The id argument is the nullColumnHack, which only matters for an empty
            // ContentValues; that cannot occur here because date is always present.
            this.database.insert("sleep_total_table", "id", values);
        } else {
            // The update hits every row with this date, so duplicate rows for one date all receive
            // the same columns.
            this.database.update("sleep_total_table", values, "date=?", new String[]{String.valueOf(calendar)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存动态心率
     */
    public void saveDynamicRate(String date, String dynamicCurrentTime, int currentRate, int testTime
            , int averageRate, int maxRate, int minRate) {
        // Creates the table on demand, so this method works even if the helper never created it.
        // Once the table exists, the statement does nothing.
        database.execSQL("create table if not exists dynamic_rate_table1(id integer primary key,date TEXT " +
                ",dynamic_current_time TEXT " +
                ",current_rate integer " +
                ",test_time integer " +
                ",average_rate integer " +
                ",max_rate integer " +
                ",min_rate integer " +
                ")");
        // The seven values match the seven non-id columns of the create statement above.
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("dynamic_current_time", dynamicCurrentTime);
        values.put("current_rate", currentRate);
        values.put("test_time", testTime);
        values.put("average_rate", averageRate);
        values.put("max_rate", maxRate);
        values.put("min_rate", minRate);
        // Always inserts without checking for an existing row, so repeated calls with identical
        // values add more rows.
        this.database.insert("dynamic_rate_table1", "id", values);
    }

    /**
     * 查询动态心率  从最后一条开始倒序读取
     */
    public ArrayList<DynamicRate> queryDynamicRate(String date) {
        // Reads the rows for the date from last to first, so the list is the reverse of the
        // cursor's order. An empty list is returned when nothing matches or the query fails.
        int count = 0;
        Cursor cursor = null;
        try {
            // The date is used as given, not run through String.valueOf as in the other queries.
            cursor = this.database.query("dynamic_rate_table1", null, "date=?", new String[]{date}, null, null, null);
        } catch (Exception e) {
        }
        // cursor is null when the query threw. count then stays 0 and no row is read.
        if (cursor != null) {
            count = cursor.getCount();
        }
        ArrayList<DynamicRate> dynamicRates = new ArrayList<>();
        if (count != 0) {
            // moveToLast followed by moveToPrevious walks backward, and the loop runs exactly
            // count times, ending on the first row.
            if (cursor.moveToLast()) {
                for (int i = 0; i < count; i++) {
                    DynamicRate rate = new DynamicRate();
                    // Each item takes its date from the row, though the filter makes it equal to
                    // the argument.
                    String date2 = cursor.getString(cursor.getColumnIndex("date"));
                    String currentTime = cursor.getString(cursor.getColumnIndex("dynamic_current_time"));
                    int currentRate = cursor.getInt(cursor.getColumnIndex("current_rate"));
                    int testTime = cursor.getInt(cursor.getColumnIndex("test_time"));
                    int averageRate = cursor.getInt(cursor.getColumnIndex("average_rate"));
                    int maxRate = cursor.getInt(cursor.getColumnIndex("max_rate"));
                    int minRate = cursor.getInt(cursor.getColumnIndex("min_rate"));
                    rate.setDate(date2);
                    rate.setCurrentTime(currentTime);
                    rate.setCurrentRate(currentRate);
                    rate.setTestTime(testTime);
                    rate.setAverageRate(averageRate);
                    rate.setMaxRate(maxRate);
                    rate.setMinRate(minRate);
                    dynamicRates.add(rate);
                    cursor.moveToPrevious();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return dynamicRates;
    }

    /**
     * 保存气压温度数据
     */
    public void saveAirPressureTemperature(AirPressureTemperature airPressureTemperature) {
        // A null argument is only logged; nothing is written.
        if (airPressureTemperature == null) {
            Logger.getInstance().log("保存的气压数据info 为 null");
            return;
        }
        String tempCalendar = airPressureTemperature.getCalendar();//日期
        int time = airPressureTemperature.getTime();//时间
        int tempAirPressure = airPressureTemperature.getAirPressure();//气压
        int tempTemperature = airPressureTemperature.getTemperature();

        // All four columns are written on both insert and update, so an update fully replaces the
        // earlier reading.
        ContentValues values = new ContentValues();
        values.put("calendar", tempCalendar);
        values.put("time", time);
        values.put("air_pressure", tempAirPressure);
        values.put("temperature", tempTemperature);

        Cursor cursor = null;
        boolean exist = false;
        int totalCount = 0;
        try {
            // The key is the pair of calendar and time. The same time on another day is a separate
            // row, and the same pair replaces the old reading.
            cursor = this.database.query("air_pressure_temperature_table_name", null, "calendar=? and time=?",
                    new String[]{String.valueOf(tempCalendar), String.valueOf(time)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        // exist is false both when no row matched and when the query threw, so a failed lookup
        // leads to an insert.
        if (exist == false) {
            this.database.insert("air_pressure_temperature_table_name", "id", values);
            Logger.getInstance().log("保存气压温度  tempCalendar =" + tempCalendar + ",time =" + time + ",airPressure =" + tempAirPressure + ",temperature =" + tempTemperature);
        } else {
            this.database.update("air_pressure_temperature_table_name", values, "calendar=? and time=?",
                    new String[]{String.valueOf(tempCalendar), String.valueOf(time)});
            Logger.getInstance().log("更新气压温度  tempCalendar =" + tempCalendar + ",time =" + time + ",airPressure =" + tempAirPressure + ",temperature =" + tempTemperature);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存血压数据  高压或低压为0时不保存
     *
     * @param mCalendar
     * @param time
     * @param bpv_h
     * @param bpv_l
     */
    public void saveBloodPressure(String mCalendar, int time, int bpv_h, int bpv_l) {
        // A zero in either reading is treated as no measurement. For example, 120/0 is dropped and
        // 120/80 is kept.
        if (bpv_h == 0 || bpv_l == 0) {
            return;
        }
        // The high and low values go to separate columns that queryAllBloodPressureInfo and
        // queryBloodPressureOneDayInfo read back by the same names.
        ContentValues values = new ContentValues();
        values.put("calendar", mCalendar);
        values.put("time", time);
        values.put("blood_pressure_value_high", bpv_h);
        values.put("blood_pressure_value_low", bpv_l);

        Cursor cursor = null;
        boolean exist = false;
        int totalCount = 0;
        try {
            // Keyed by calendar and time, like the other single-measurement tables.
            cursor = this.database.query("blood_pressure_all_data_table", null, "calendar=? and time=?",
                    new String[]{String.valueOf(mCalendar), String.valueOf(time)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        // A new reading is inserted only when no row has the same calendar and time; otherwise
        // that row's values are overwritten.
        if (exist == false) {
            this.database.insert("blood_pressure_all_data_table", "id", values);
            AppLog.e("插入血压数据  calendar =" + mCalendar + ",time=" + time + ",bpv_h=" + bpv_h + ",bpv_l=" + bpv_l);
        } else {
            this.database.update("blood_pressure_all_data_table", values, "calendar=? and time=?",
                    new String[]{String.valueOf(mCalendar), String.valueOf(time)});
            AppLog.e("更新血压数据  calendar =" + mCalendar + ",time=" + time + ",bpv_h=" + bpv_h + ",bpv_l=" + bpv_l);
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存单次心率测试数据  心率为0时不保存
     */
    public void saveAllRate(String mCalendar, int mRealTime, int mRealRate) {
        // Rows written here are read back by queryRateAllInfo, queryRateOneDayMainInfo and
        // queryRateOneDayDetailInfo.
        String tableName = "rate_all_data_table";
        // A rate of 0 means no reading and is never stored, which keeps zeros out of the daily
        // minimum that queryRateOneDayMainInfo computes.
        if (mRealRate == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("calendar", mCalendar);
        values.put("time", mRealTime);
        values.put("rate", mRealRate);
        Cursor cursor = null;
        boolean exist = false;
        int totalCount = 0;
        try {
            // The lookup uses the same calendar and time pair as the update below, so the
            // existence check and the update always agree.
            cursor = this.database.query(tableName, null,
                    "calendar=? and time=?",
                    new String[]{String.valueOf(mCalendar), String.valueOf(mRealTime)},
                    null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // The same calendar and time overwrite the earlier rate instead of adding a second sample.
        if (exist == false) {
            database.insert(tableName, "id", values);
            AppLog.e("插入单次测试心率数据  calendar =" + mCalendar + ",time=" + mRealTime + ",rate=" + mRealRate);
        } else {
            this.database.update(tableName, values, "calendar=? and time=?",
                    new String[]{String.valueOf(mCalendar), String.valueOf(mRealTime)});
            AppLog.e("更新单次测试心率数据  calendar =" + mCalendar + ",time=" + mRealTime + ",rate=" + mRealRate);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 保存运动模式数据  开始时间去掉最后两位后匹配已有记录
     */
    public void saveSportsModesData(SportsModeInfo sportsModeInfo) {
        // A null argument is ignored.
        if (sportsModeInfo == null) return;

        // All sixteen values are written on both insert and update, so an update replaces the
        // whole record.
        ContentValues values = new ContentValues();
        values.put("current_sports_modes", sportsModeInfo.getCurrentSportsModes());
        values.put("sports_modes_rate_count", sportsModeInfo.getSportsModesRateCount());
        values.put("calendar", sportsModeInfo.getCalendar());
        values.put("start_date_time", sportsModeInfo.getStartDateTime());
        values.put("end_date_time", sportsModeInfo.getEndDateTime());
        values.put("duration", sportsModeInfo.getDuration());

        // The ble_ fields are copied as the SportsModeInfo getters return them; no conversion
        // happens here.
        values.put("ble_step_count", sportsModeInfo.getBleStepCount());
        values.put("ble_sports_count", sportsModeInfo.getBleSportsCount());
        values.put("ble_sports_calories", sportsModeInfo.getBleSportsCalories());
        values.put("ble_sports_distance", sportsModeInfo.getBleSportsDistance());
        values.put("ble_average_rate", sportsModeInfo.getBleAverageRate());
        values.put("ble_max_rate", sportsModeInfo.getBleMaxRate());
        values.put("ble_min_rate", sportsModeInfo.getBleMinRate());
        values.put("ble_average_pace", sportsModeInfo.getBleAveragePace());
        values.put("ble_time_interval", sportsModeInfo.getBleTimeInterval());
        values.put("ble_all_rate", sportsModeInfo.getBleAllRate());
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Matching replaces the last two characters of start_date_time with a LIKE wildcard,
            // so a record whose start differs only in those characters counts as the same session;
            // a 12-character start matches on its first 10. A start of exactly two characters
            // becomes the pattern % and matches every row. A shorter or null start throws here, is
            // caught, and leads to an insert.
            cursor = this.database.query("sports_modes_table", null,
                    "start_date_time LIKE ?",
                    new String[]{sportsModeInfo.getStartDateTime().substring(0, sportsModeInfo.getStartDateTime().length() - 2) + "%"},
                    null, null, null);
            if (cursor.getCount() > 0) {
                //更新表中的数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            // The exception is logged and treated as no match.
            SdkLog.log("saveSportsModesData Exception =" + e);
            exist = false;
        }
        SdkLog.log("saveSportsModesData result =" + exist);
        // Insert when no record matched the prefix; otherwise update through the same pattern.
        if (!exist) {
            this.database.insert("sports_modes_table", "id", values);
            SdkLog.log("saveSportsModesData 保存 " + sportsModeInfo.getStartDateTime() + ",sportsModes =" + sportsModeInfo.getCurrentSportsModes());
        } else {
            // The update uses the same pattern, so every matched row is overwritten with these
            // values, not just one.
            this.database.update("sports_modes_table", values, "start_date_time LIKE ?",
                    new String[]{sportsModeInfo.getStartDateTime().substring(0, sportsModeInfo.getStartDateTime().length() - 2) + "%"});
            SdkLog.log("saveSportsModesData 更新 " + sportsModeInfo.getStartDateTime() + ",sportsModes =" + sportsModeInfo.getCurrentSportsModes());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查询所有运动模式记录
     */
    public List<SportsModeInfo> querySportsModes() {
        // Mode 0 with no calendar selects every record.
        return querySportsModes(0, null);
    }

    /**
     * 查询某一种运动模式的记录
     */
    public List<SportsModeInfo> querySportsModes(int currentSportsModes) {
        // No calendar restriction. The mode still passes through the range check in the
        // two-argument version.
        return querySportsModes(currentSportsModes, null);
    }

    /**
     * 查询运动模式记录
     * currentSportsModes 传0 为查询所有
     */
    public List<SportsModeInfo> querySportsModes(int currentSportsModes, String calendar) {
        // Logs the arguments before they are adjusted below, so the log shows what the caller
        // passed.
        SdkLog.log("querySportsModes 查询 sportsModes = " + currentSportsModes + ",mCalendar =" + calendar);
        List<SportsModeInfo> sportsModeInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // 日期长度不为8时按不限日期查询
            if (!TextUtils.isEmpty(calendar) && calendar.length() != 8) {
                // A calendar of any length other than 8 is discarded, which widens the query to
                // all dates instead of failing; for example, a 10-character value returns every
                // date's records.
                calendar = null;
            }
            // A mode outside 0 to 25 falls back to 0, which means all modes, so an unknown mode
            // returns everything rather than nothing.
            if (currentSportsModes < 0 || currentSportsModes > 25) {
                currentSportsModes = 0;
            }

            // The four branches cover every combination of mode zero or not and calendar empty or
            // not, so cursor is always assigned when no exception occurs. Each branch groups by
            // start_date_time, collapsing rows with identical start values into one, and sorts by
            // start_date_time descending.
            if (currentSportsModes == 0 && TextUtils.isEmpty(calendar)) {
                //所有的运动数据
                cursor = this.database.query("sports_modes_table", null, null, null, "start_date_time", null, "start_date_time DESC");
            } else if (currentSportsModes == 0 && !TextUtils.isEmpty(calendar)) {
                //这一天所有的运动数据
                cursor = this.database.query("sports_modes_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "start_date_time", null, "start_date_time DESC");
            } else if (currentSportsModes != 0 && TextUtils.isEmpty(calendar)) {
                //所有某一种运动模式的数据
                cursor = this.database.query("sports_modes_table", null, "current_sports_modes=?", new String[]{String.valueOf(currentSportsModes)}, "start_date_time", null, "start_date_time DESC");
            } else if (currentSportsModes != 0 && !TextUtils.isEmpty(calendar)) {
                //某一天某一种运动模式的数据
                cursor = this.database.query("sports_modes_table", null, "calendar=? and current_sports_modes=?", new String[]{String.valueOf(calendar), String.valueOf(currentSportsModes)}, "start_date_time", null, "start_date_time DESC");
            }
            // Reached only when a query ran. An exception before this line leaves exist false and
            // the list empty.
            if (cursor.getCount() > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            int current_sports_modes = 0;
            int sports_modes_rate_count = 0;
            String mCalendar = "";
            String start_date_time = "";
            String end_date_time = "";
            int duration = 0;

            int ble_step_count = 0;
            int ble_sports_count = 0;
            int ble_sports_calories = 0;
            float ble_sports_distance = 0;
            int ble_average_rate = 0;
            int ble_max_rate = 0;
            int ble_min_rate = 0;
            int ble_average_pace = 0;
            int ble_time_interval = 0;
            String ble_all_rate = "";
            // The column reads mirror the values saveSportsModesData writes. ble_sports_distance
            // is read as a float and ble_all_rate as raw text.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    current_sports_modes = cursor.getInt(cursor.getColumnIndex("current_sports_modes"));
                    sports_modes_rate_count = cursor.getInt(cursor.getColumnIndex("sports_modes_rate_count"));
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    start_date_time = cursor.getString(cursor.getColumnIndex("start_date_time"));
                    end_date_time = cursor.getString(cursor.getColumnIndex("end_date_time"));
                    duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    ble_step_count = cursor.getInt(cursor.getColumnIndex("ble_step_count"));
                    ble_sports_count = cursor.getInt(cursor.getColumnIndex("ble_sports_count"));
                    ble_sports_calories = cursor.getInt(cursor.getColumnIndex("ble_sports_calories"));
                    ble_sports_distance = cursor.getFloat(cursor.getColumnIndex("ble_sports_distance"));
                    ble_average_rate = cursor.getInt(cursor.getColumnIndex("ble_average_rate"));
                    ble_max_rate = cursor.getInt(cursor.getColumnIndex("ble_max_rate"));
                    ble_min_rate = cursor.getInt(cursor.getColumnIndex("ble_min_rate"));
                    ble_average_pace = cursor.getInt(cursor.getColumnIndex("ble_average_pace"));
                    ble_time_interval = cursor.getInt(cursor.getColumnIndex("ble_time_interval"));
                    ble_all_rate = cursor.getString(cursor.getColumnIndex("ble_all_rate"));
                    // Constructor arguments follow the column order of the reads above; keep them
                    // aligned when adding a column.
                    SportsModeInfo sportsModeInfo = new SportsModeInfo(current_sports_modes, sports_modes_rate_count
                            , mCalendar, start_date_time, end_date_time, duration
                            , ble_step_count
                            , ble_sports_count, ble_sports_calories, ble_sports_distance
                            , ble_average_rate, ble_max_rate, ble_min_rate,
                            ble_average_pace, ble_time_interval, ble_all_rate);

                    SdkLog.log("querySportsModes currentSportsModes =" + current_sports_modes + ",sportsModesRateCount =" + sports_modes_rate_count + ",startDateTime =" + start_date_time + ",endDateTime =" + end_date_time + ",duration =" + duration + ",bleSportsCount =" + ble_sports_count + ",bleAveragePace =" + ble_average_pace);
                    sportsModeInfoList.add(sportsModeInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return sportsModeInfoList;
    }

    /**
     * 查询某一天所有运动模式的记录
     */
    public List<SportsModeInfo> querySportsModes(String calendar) {
        // Mode 0 means all modes. The calendar is still subject to the 8-character rule above.
        return querySportsModes(0, calendar);
    }

    /**
     * 保存骑行数据
     */
    public void saveRideData(String calendar, int startTime, int endTime, int useTime, float verSpeed, float calories, float distance) {
        // Rides are keyed by calendar and start time, so a second ride saved with the same pair
        // replaces the first.
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("use_time", useTime);
        values.put("ver_speed", verSpeed);
        values.put("calories", calories);
        values.put("distance", distance);

        Cursor cursor = null;
        boolean exist = false;
        int totalCount = 0;
        try {
            // The lookup uses the same calendar and start time pair as the update below.
            cursor = this.database.query("ride_table_name", null,
                    "calendar=? and start_time=?",
                    new String[]{String.valueOf(calendar), String.valueOf(startTime)},
                    null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // A failed lookup counts as not found and leads to an insert.
        if (exist == false) {
            this.database.insert("ride_table_name", "id", values);
            AppLog.e("保存骑行数据  uteCalendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + useTime + ",verSpeed =" + verSpeed + ",calories =" + calories + ",distance =" + distance);
        } else {
            this.database.update("ride_table_name", values, "calendar=? and start_time=?", new String[]{String.valueOf(calendar), String.valueOf(startTime)});
            AppLog.e("更新骑行数据  rideCalendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + useTime + ",verSpeed =" + verSpeed + ",calories =" + calories + ",distance =" + distance);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存跳绳数据
     */
    public void saveSkipData(String uteCalendar, int startTime, int endTime, int useTime, int count, float calories) {
        // Same calendar and start time key as rides, applied to the skip table.
        ContentValues values = new ContentValues();
        values.put("calendar", uteCalendar);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("use_time", useTime);
        values.put("count", count);
        values.put("calories", calories);

        Cursor cursor = null;
        boolean exist = false;
        int totalCount = 0;
        try {
            // Two skip sessions with the same start time on one day cannot coexist; the later save
            // wins.
            cursor = this.database.query("skip_table_name", null,
                    "calendar=? and start_time=?",
                    new String[]{String.valueOf(uteCalendar), String.valueOf(startTime)},
                    null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // Insert when new; otherwise all six columns of the matching row are replaced.
        if (exist == false) {
            this.database.insert("skip_table_name", "id", values);
            AppLog.e("保存跳绳数据  mCalendar =" + uteCalendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + useTime + ",count =" + count + ",calories =" + calories);
        } else {
            this.database.update("skip_table_name", values, "calendar=? and start_time=?", new String[]{String.valueOf(uteCalendar), String.valueOf(startTime)});
            AppLog.e("更新跳绳数据  mCalendar =" + uteCalendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + useTime + ",count =" + count + ",calories =" + calories);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 保存游泳数据
     */
    public void saveSwimData(String uteCalendar, int startTime, int endTime, int useTime, int count, float calories) {
        // Same shape as saveSkipData but writes swim_table_name; keep the two in step when
        // changing columns.
        ContentValues values = new ContentValues();
        values.put("calendar", uteCalendar);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("use_time", useTime);
        values.put("count", count);
        values.put("calories", calories);

        Cursor cursor = null;
        boolean exist = false;
        int totalCount = 0;
        try {
            // Keyed by calendar and start time, as in the skip table.
            cursor = this.database.query("swim_table_name", null,
                    "calendar=? and start_time=?",
                    new String[]{String.valueOf(uteCalendar), String.valueOf(startTime)},
                    null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // A failed lookup counts as not found and leads to an insert.
        if (exist == false) {
            this.database.insert("swim_table_name", "id", values);
            AppLog.e("保存游泳数据  mCalendar =" + uteCalendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + useTime + ",count =" + count + ",calories =" + calories);
        } else {
            this.database.update("swim_table_name", values, "calendar=? and start_time=?", new String[]{String.valueOf(uteCalendar), String.valueOf(startTime)});
            AppLog.e("更新游泳数据  mCalendar =" + uteCalendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + useTime + ",count =" + count + ",calories =" + calories);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 保存站立时间数据
     */
    public synchronized void saveStandingTime(StandingTimeInfo standingTimeInfo) {
        // Keyed on the start date string alone. The method is synchronized on this instance, which
        // excludes the other synchronized methods but not the unsynchronized ones that use the
        // same database.
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // A null argument is caught inside this try, but it then throws at the first put
            // below, outside the try.
            cursor = this.database.query("standing_time_table", null, "standing_time_start_date=?", new String[]{String.valueOf(standingTimeInfo.getStartDate())}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // The values are built after the lookup; the order does not matter, because the lookup
        // does not read them.
        ContentValues standingTimeValues = new ContentValues();
        standingTimeValues.put("calendar", standingTimeInfo.getCalendar());
        standingTimeValues.put("standing_time_start_date", standingTimeInfo.getStartDate());
        standingTimeValues.put("standing_time_end_date", standingTimeInfo.getEndDate());
        standingTimeValues.put("standing_time_duration", standingTimeInfo.getDuration());

        // An update rewrites all four columns of every row with this start date.
        if (exist) {
            this.database.update("standing_time_table", standingTimeValues, "standing_time_start_date=?", new String[]{String.valueOf(standingTimeInfo.getStartDate())});
        } else {
            this.database.insert("standing_time_table", "id", standingTimeValues);
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Both constants carry a leading space because they are appended straight to a column name:
     * "time" plus ORDER_BY_DESC gives "time DESC".
     */
    public static final String ORDER_BY_ASC = " ASC";
    public static final String ORDER_BY_DESC = " DESC";

    /**
     * Lets only an ascending or descending suffix reach an ORDER BY clause. Empty or null gives
     * ascending. " desc" matches after upper-casing and is returned as given. "DESC" without the
     * leading space, or any other text, falls back to ascending.
     */
    private String sanitizeOrder(String order) {
        if (TextUtils.isEmpty(order)) {
            return ORDER_BY_ASC;  // 默认升序
        }
        // The upper-case comparisons accept any letter case, but the leading space is still
        // required.
        if (order.equals(ORDER_BY_ASC) || order.equals(ORDER_BY_DESC)
                || order.toUpperCase().equals(ORDER_BY_ASC) || order.toUpperCase().equals(ORDER_BY_DESC)) {
            return order;
        }
        return ORDER_BY_ASC;  // 非法值默认升序
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query fails. Rows are sorted
     * by the calendar string only, so the order of times within one day is left to SQLite.
     */
    public List<RateHourInfo> query24HourRateAllInfo() {
        int count = 0;
        Cursor cursor = null;
        String tableName = "rate_24_hour_table_name";
        try {
            // No filter or grouping, so every stored hourly value is returned.
            cursor = this.database.query(tableName, null, null, null, null, null, "calendar asc");
            count = cursor.getCount();
            AppLog.i("查询24小时心率数据库--count=" + count);
        } catch (Exception e) {
        }
        List<RateHourInfo> rateInfoList = null;
        // count stays 0 when the query threw, so the cursor is never read in that case.
        if (count != 0) {
            String mCalendar = "";
            int mSavePage = 0;
            int mRate = 0;
            rateInfoList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    // The time column is passed unchanged to RateHourInfo as its second value.
                    mSavePage = cursor.getInt(cursor.getColumnIndex("time"));
                    mRate = cursor.getInt(cursor.getColumnIndex("rate"));
                    AppLog.i("#mCalendar=" + mCalendar + ", time=" + mSavePage + ", rate=" + mRate);
                    RateHourInfo rateHourInfo = new RateHourInfo(mCalendar, mSavePage, mRate);
                    rateInfoList.add(rateHourInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rateInfoList;
    }

    /**
     * Returns null when the day has no rows. Grouping by time keeps one row per time value, and
     * rows come in ascending time.
     */
    public List<RateHourInfo> query24HourRateDayInfo(String calendar) {
        List<RateHourInfo> rate24HourInfoList = null;
        boolean exist = false;
        int count = 0;
        Cursor cursor = null;
        String tableName = "rate_24_hour_table_name";

        try {
            // Grouping by time without an aggregate lets SQLite choose which of several same-time
            // rows survives.
            cursor = this.database.query(tableName, null, "calendar=?"
                    , new String[]{String.valueOf(calendar)}, "time", null, "time asc");
            count = cursor.getCount();
            if (count > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        // The list is created only when rows exist, which is why an empty day returns null.
        if (exist) {
            int mSavePage = 0;
            int mRate = 0;
            rate24HourInfoList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    mSavePage = cursor.getInt(cursor.getColumnIndex("time"));
                    mRate = cursor.getInt(cursor.getColumnIndex("rate"));
                    // The calendar argument fills every item instead of a column read.
                    RateHourInfo rateHourInfo = new RateHourInfo(calendar, mSavePage, mRate);
                    rate24HourInfoList.add(rateHourInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rate24HourInfoList;
    }

    public RateInfo queryRateOneDayMainInfo(String calendar) {
        // Summarises one day of single rate readings into minimum, average, maximum and the latest
        // reading. Returns null when the day has none.
        RateInfo rateInfo = null;
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // No ORDER BY, so the latest reading below is the last row in SQLite's order, not
            // necessarily the greatest time.
            cursor = this.database.query("rate_all_data_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            int rate = 0;
            int totalRate = 0;
            int averageRate = 0;
            int maxRate = 0;
            // Starting the minimum at 1000 lets the first reading replace it. Starting the maximum
            // at 0 does the same for the maximum, since saveAllRate never stores 0.
            int minRate = 1000;
            int realTime = 0;
            int realRate = 0;
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    rate = cursor.getInt(cursor.getColumnIndex("rate"));
                    // The last row in cursor order supplies the latest rate and its time.
                    if (i == count - 1) {
                        realTime = cursor.getInt(cursor.getColumnIndex("time"));
                        realRate = rate;
                    }

                    if (rate > maxRate) {
                        maxRate = rate;
                    }
                    // Using <= means equal values also assign, which leaves the minimum unchanged.
                    if (rate <= minRate) {
                        minRate = rate;
                    }
                    totalRate += rate;
                    cursor.moveToNext();
                }
            } else {
                // Reached only if moveToFirst fails despite a non-zero count. Neutral values are
                // set, and the division below still uses the non-zero count.
                realRate = 0;
                maxRate = 0;
                realTime = 0;
                minRate = 1000;
            }
            // Integer division truncates: readings 60, 80 and 71 sum to 211 and give an average of
            // 70, with minimum 60, maximum 80 and latest 71. count is at least 1 here because
            // exist required rows.
            averageRate = totalRate / count;
            // Argument order is calendar, minimum, average, maximum, latest rate, latest time.
            rateInfo = new RateInfo(calendar, minRate, averageRate, maxRate, realRate, realTime);
        }
        if (cursor != null) {
            cursor.close();
        }
        return rateInfo;
    }

    public List<RateInfo> queryRateOneDayDetailInfo(String calendar) {
        // Lists one day's single readings in ascending time, one per distinct time because of the
        // grouping, each with a formatted time string. Returns an empty list when there are none.
        List<RateInfo> rateInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // Grouping by time collapses duplicate timestamps, although saveAllRate already keeps
            // one row per calendar and time.
            cursor = this.database.query("rate_all_data_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "time", null, "time asc");
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            int startDate = 0;
            int rate = 0;
            String startDateTime = "";
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    startDate = cursor.getInt(cursor.getColumnIndex("time"));
                    rate = cursor.getInt(cursor.getColumnIndex("rate"));
                    // The argument, not a column, supplies the calendar passed to the formatter.
                    startDateTime = RateTimeFormatter.format(calendar, startDate);
                    RateInfo rateInfo = new RateInfo(calendar, startDateTime, startDate, rate);
                    rateInfoList.add(rateInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rateInfoList;
    }

    /**
     * 查询所有血压数据
     *
     * @return
     */
    public List<BloodPressure> queryAllBloodPressureInfo() {
        // Returns every stored reading in cursor order, or an empty list. Unlike most queries
        // here, a failed query is logged.
        List<BloodPressure> bloodPressureInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // No filter and no ordering, so readings from all days come in SQLite's row order.
            cursor = this.database.query("blood_pressure_all_data_table", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            // Only logged; exist stays false and the list stays empty.
            AppLog.e("查询所有血压数据库  e=" + e);
        }
        AppLog.e("查询所有血压数据库exist=" + exist);

        if (exist) {
            String mCalendar = "";
            int mSavePage = 0;
            int bpv_h = 0;
            int bpv_l = 0;

            int count = cursor.getCount();
            AppLog.e("查询所有血压数据库  血压值个数=" + count);

            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    mSavePage = cursor.getInt(cursor.getColumnIndex("time"));
                    bpv_h = cursor.getInt(cursor.getColumnIndex("blood_pressure_value_high"));
                    bpv_l = cursor.getInt(cursor.getColumnIndex("blood_pressure_value_low"));

                    // Argument order is calendar, time, high, low.
                    BloodPressure mBloodPressureInfo = new BloodPressure(mCalendar, mSavePage, bpv_h, bpv_l);
                    AppLog.e("time=" + mSavePage + ",bpv_h=" + bpv_h + ",bpv_l=" + bpv_l);
                    bloodPressureInfoList.add(mBloodPressureInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bloodPressureInfoList;
    }

    /**
     * 查询血压数据库某一天的数据
     *
     * @return
     */
    public List<BloodPressure> queryBloodPressureOneDayInfo(String calendar) {
        // One day's readings, grouped and sorted by ascending time. The argument supplies the
        // calendar of each item.
        List<BloodPressure> bloodPressureInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // Grouping by time keeps one reading per time value for the day.
            cursor = this.database.query("blood_pressure_all_data_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "time", null, "time asc");
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            AppLog.e("根据日期查询血压数据库  e=" + e);
        }
        AppLog.e("根据日期查询血压数据库exist=" + exist);

        if (exist) {
            int mSavePage = 0;
            int bpv_h = 0;
            int bpv_l = 0;

            int count = cursor.getCount();
            AppLog.e("根据日期查询血压数据库  血压值个数=" + count);

            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    mSavePage = cursor.getInt(cursor.getColumnIndex("time"));
                    bpv_h = cursor.getInt(cursor.getColumnIndex("blood_pressure_value_high"));
                    bpv_l = cursor.getInt(cursor.getColumnIndex("blood_pressure_value_low"));

                    // The calendar argument is used instead of reading the column, since the
                    // filter guarantees they match.
                    BloodPressure mBloodPressureInfo = new BloodPressure(calendar, mSavePage, bpv_h, bpv_l);
                    bloodPressureInfoList.add(mBloodPressureInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bloodPressureInfoList;
    }

    /**
     * 查询步数  有多条时取最后一条
     */
    public int queryStepDate(String date) {
        // Returns the step value of the last matching row, or 0 when there is none or the query
        // failed.
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select * from step_total_table where date = ?", new String[]{String.valueOf(date)});
        } catch (Exception e) {
        }
        int step = 0;
        // cursor is null after a failed query, so this guard covers that case as well as an empty
        // result.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int last = 0;
            // Every row overwrites last, so with duplicate date rows the final one in SQLite's
            // order wins.
            for (int i = 0; i < cursor.getCount(); i++) {
                last = cursor.getInt(cursor.getColumnIndex("step"));
                cursor.moveToNext();
            }
            step = last;
        }
        if (cursor != null) {
            cursor.close();
        }
        return step;
    }

    /**
     * 查询骑行ByCalendar
     */
    public List<RideInfo> queryRideDayInfo(String calendar) {
        // One calendar's rides in cursor order. Returns an empty list when there are none.
        List<RideInfo> rideInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // No ordering clause, so rides are not sorted by start time.
            cursor = this.database.query("ride_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            float speed = 0;
            float calories = 0;
            float distance = 0;
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    speed = cursor.getFloat(cursor.getColumnIndex("ver_speed"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calories"));
                    distance = cursor.getFloat(cursor.getColumnIndex("distance"));

                    // The argument fills the calendar; speed is read from the ver_speed column.
                    RideInfo rideInfo = new RideInfo(calendar, startTime, endTime, useTime, speed, calories, distance);
                    rideInfoList.add(rideInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rideInfoList;
    }

    /**
     * 查询所有骑行数据
     */
    public List<RideInfo> queryRideAllDayInfo() {
        // Every ride with its own calendar column. Returns an empty list when there are none.
        List<RideInfo> rideInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("ride_table_name", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            String mCalendar = "";
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            float speed = 0;
            float calories = 0;
            float distance = 0;

            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    speed = cursor.getFloat(cursor.getColumnIndex("ver_speed"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calories"));
                    distance = cursor.getFloat(cursor.getColumnIndex("distance"));

                    // Each RideInfo takes the calendar from its own row, so rides from different
                    // days stay distinct.
                    RideInfo rideInfo = new RideInfo(mCalendar, startTime, endTime, useTime, speed, calories, distance);
                    AppLog.e("queryRideDayInfo mCalendar =" + mCalendar + ",startTime =" + startTime + ",useTime =" + useTime + ",calories =" + calories);
                    rideInfoList.add(rideInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rideInfoList;
    }

    /**
     * 查询球类
     */
    public List<BallSportsInfo> queryBallSports(int sportsModes) {
        // Filters by sports_type only, across all dates, and returns null rather than an empty
        // list when nothing matches. The sportsModes argument is copied into each result instead
        // of reading the column.
        List<BallSportsInfo> ballSportsInfoList = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // The mode is bound as a string argument against the sports_type column written by
            // saveBallSportsData.
            cursor = this.database.query("ball_sports_table_name", null, "sports_type=?", new String[]{String.valueOf(sportsModes)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }

        if (exist) {
            String calendar = "";
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            int calories = 0;
            // The list exists only when rows do, matching the null-on-empty contract.
            ballSportsInfoList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    calories = cursor.getInt(cursor.getColumnIndex("calories"));

                    BallSportsInfo ballSportsInfo = new BallSportsInfo(calendar, startTime, endTime, useTime, calories, sportsModes);
                    AppLog.e("queryBallSports mCalendar =" + calendar + ",startTime =" + startTime + ",useTime =" + useTime + ",calories =" + calories + ",sportsMode =" + sportsModes);
                    ballSportsInfoList.add(ballSportsInfo);
                    cursor.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return ballSportsInfoList;
    }

    /**
     * 根据日期查询球类
     *
     * @param uteCalendar  日期
     * @param sportsModes
     * @return
     */
    public List<BallSportsInfo> queryBallSportsDayInfo(int sportsModes, String uteCalendar) {
        // Filters by both sports_type and calendar. Returns null when nothing matches.
        List<BallSportsInfo> ballSportsInfoList = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // The key columns match those saveBallSportsData uses, minus start_time, so every
            // session of that sport on that day is returned.
            cursor = this.database.query("ball_sports_table_name", null, "sports_type=? and calendar=?", new String[]{String.valueOf(sportsModes), String.valueOf(uteCalendar)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }

        if (exist) {
            String calendar = "";
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            int calories = 0;
            ballSportsInfoList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    calories = cursor.getInt(cursor.getColumnIndex("calories"));

                    BallSportsInfo ballSportsInfo = new BallSportsInfo(calendar, startTime, endTime, useTime, calories, sportsModes);
                    ballSportsInfoList.add(ballSportsInfo);
                    AppLog.e("queryBallSports mCalendar =" + calendar + ",startTime =" + startTime + ",useTime =" + useTime + ",calories =" + calories + ",sportsMode =" + sportsModes);

                    cursor.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return ballSportsInfoList;
    }

    /**
     * 查询跳绳ByCalendar
     */
    public List<SkipInfo> querySkipDayInfo(String calendar) {
        // One day's skip sessions. Returns an empty list when there are none.
        List<SkipInfo> skipInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("skip_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }


        if (exist) {
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            int count = 0;
            float calories = 0;
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calories"));
                    AppLog.e("querySkipDayInfo mCalendar =" + calendar + ",useTime =" + useTime + ",count =" + count + ",calories =" + calories);

                    // The calendar comes from the argument; calories are read as a float.
                    SkipInfo skipInfo = new SkipInfo(calendar, startTime, endTime, useTime, count, calories);
                    skipInfoList.add(skipInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return skipInfoList;
    }


    /**
     * 查询所有跳绳数据
     */
    public List<SkipInfo> querySkipAllDayInfo() {
        // All skip sessions in cursor order, each with its own calendar.
        List<SkipInfo> skipInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("skip_table_name", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            String mCalendar = "";
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            int count = 0;
            float calories = 0;
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calories"));

                    // Built fresh for each row; the list never holds a shared instance.
                    SkipInfo skipInfo = new SkipInfo(mCalendar, startTime, endTime, useTime, count, calories);
                    skipInfoList.add(skipInfo);

                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return skipInfoList;
    }

    /**
     * 查询游泳ByCalendar
     */
    public List<SwimInfo> querySwimDayInfo(String calendar) {
        // One day's swim sessions. Returns an empty list when there are none.
        List<SwimInfo> swimInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("swim_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }
        AppLog.e("querySwimDayInfo  mCalendar =" + calendar + ",exist =" + exist);

        if (exist) {
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            int count = 0;
            float calories = 0;
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calories"));

                    // Same constructor shape as SkipInfo: calendar, start, end, use time, count,
                    // calories.
                    SwimInfo swimInfo = new SwimInfo(calendar, startTime, endTime, useTime, count, calories);
                    swimInfoList.add(swimInfo);
                    AppLog.e("querySwimDayInfo  useTime =" + useTime + ",count =" + count + ",calories =" + calories);


                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return swimInfoList;
    }

    /**
     * 查询游泳所有数据
     */
    public List<SwimInfo> querySwimAllDayInfo() {
        // All swim sessions in cursor order, each with its own calendar.
        List<SwimInfo> swimInfoList = new ArrayList<>();
        boolean exist = false;
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("swim_table_name", null, null, null, null, null, null);
            totalCount = cursor.getCount();
            if (totalCount > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
        }

        if (exist) {
            String mCalendar = "";
            int startTime = 0;
            int endTime = 0;
            int useTime = 0;
            int count = 0;
            float calories = 0;
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
                    useTime = cursor.getInt(cursor.getColumnIndex("use_time"));
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                    calories = cursor.getFloat(cursor.getColumnIndex("calories"));

                    SwimInfo swimInfo = new SwimInfo(mCalendar, startTime, endTime, useTime, count, calories);
                    swimInfoList.add(swimInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return swimInfoList;
    }

    /**
     * 修改心电记录的标签
     */
    public void changeEcgLabel(String calendarTime, String ecgLabel) {
        // Writes only the label column, so the record's other fields stay as saved. The record is
        // found by its time string; when none matches, nothing is inserted.
        ContentValues values = new ContentValues();
        values.put("ecg_label", ecgLabel);
        DebugLog.log("changeEcgLabel ,calendarTime =" + calendarTime + ",ecgLabel =" + ecgLabel);
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Uses the same time key that saveEcg writes and the queries group by.
            cursor = this.database.query("ecg_table", null, "time=?", new String[]{String.valueOf(calendarTime)}, null, null, null);
            if (cursor.getCount() > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            exist = false;
        }
        DebugLog.log("changeEcgLabel result =" + exist);
        // Updates only when a record was found; a missing record or a failed lookup leaves the
        // table unchanged.
        if (exist) {
            this.database.update("ecg_table", values, "time=?", new String[]{String.valueOf(calendarTime)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 修改心电记录对应的人
     */
    public void changeEcgPerson(String calendarTime, int whichPerson) {
        // Same lookup as changeEcgLabel but writes the person number. saveEcg does not write this
        // column, so the value survives a later saveEcg update of the same record.
        ContentValues values = new ContentValues();
        values.put("ecg_person", whichPerson);
        DebugLog.log("changeEcgPerson ,calendarTime =" + calendarTime + ",whichPerson =" + whichPerson);
        Cursor cursor = null;
        boolean exist = false;
        try {
            cursor = this.database.query("ecg_table", null, "time=?", new String[]{String.valueOf(calendarTime)}, null, null, null);
            if (cursor.getCount() > 0) {//有数据
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception e) {
            exist = false;
        }
        DebugLog.log("changeEcgPerson result =" + exist);
        // All rows sharing this time value get the person number.
        if (exist) {
            this.database.update("ecg_table", values, "time=?", new String[]{String.valueOf(calendarTime)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 自定义表盘是否已保存
     */
    public boolean isCustomDialExit(String customDialId) {
        // True when at least one row has this id. A failed query reads as false.
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Matches the custom_dial_id key that saveCustomDial uses for its own existence check.
            cursor = this.database.query("custom_dial_table", null, "custom_dial_id=?", new String[]{String.valueOf(customDialId)}, null, null, null);
            if (cursor.getCount() > 0) {//有数据
                exist = true;
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return exist;
    }

    /**
     * 清空各数据表并重新建表
     */
    public void isDeleteAllSQLTable() {
        // Empties the listed data tables and then makes sure each of them exists.
        SdkLog.log("isDeleteAllSQLTable");
        Cursor cursor = null;
        try {
            // Table names are read from sqlite_master, so deletes run only against tables that
            // actually exist.
            cursor = this.database.rawQuery("select name from sqlite_master where type='table' order by name", null);
        } catch (Exception e) {
        }
        // When listing failed, cursor is null, no rows are deleted, and the create statements
        // below still run.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                // Matching uses contains, so any table whose name includes one of these strings is
                // emptied; air_pressure_temperature_table_name, for instance, also contains
                // temperature_table. Tables not named here, such as ecg_table, body_fat_table,
                // breathe_table, custom_dial_table, standing_time_table and dynamic_rate_table1,
                // keep their rows.
                if (tableName != null && (tableName.contains("step_total_table")
                        || tableName.contains("sleep_total_table")
                        || tableName.contains("rate_all_data_table")
                        || tableName.contains("blood_pressure_all_data_table")
                        || tableName.contains("swim_table_name")
                        || tableName.contains("skip_table_name")
                        || tableName.contains("air_pressure_temperature_table_name")
                        || tableName.contains("ride_table_name")
                        || tableName.contains("ball_sports_table_name")
                        || tableName.contains("rate_24_hour_table_name")
                        || tableName.contains("sports_modes_table")
                        || tableName.contains("oxygen_table")
                        || tableName.contains("temperature_table"))) {
                    try {
                        // Rows are deleted rather than the table dropped, so the schema stays. A
                        // failure on one table is ignored and the loop goes on.
                        this.database.delete(tableName, null, null);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // create if not exists only adds missing tables, with the columns listed here; existing
        // tables are not altered.
        this.database.execSQL("create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer )");
        this.database.execSQL("create table if not exists sleep_total_table(id integer primary key,date TEXT,time integer,sleep_time_status_array TEXT )");
        this.database.execSQL("create table if not exists rate_all_data_table(id integer primary key,calendar TEXT,time integer,rate integer )");
        this.database.execSQL("create table if not exists blood_pressure_all_data_table(id integer primary key,calendar TEXT,time integer,blood_pressure_value_high integer ,blood_pressure_value_low integer )");
        this.database.execSQL("create table if not exists swim_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer )");
        this.database.execSQL("create table if not exists skip_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer )");
        this.database.execSQL("create table if not exists air_pressure_temperature_table_name(id integer primary key,calendar TEXT,time integer,air_pressure integer,temperature integer )");
        this.database.execSQL("create table if not exists ride_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,ver_speed integer,calories integer,distance integer )");
        this.database.execSQL("create table if not exists ball_sports_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,calories integer,sports_type integer )");
        this.database.execSQL("create table if not exists rate_24_hour_table_name(id integer primary key,calendar TEXT,time integer,rate integer )");
        // If sports_modes_table has to be recreated, it gets the same sixteen data columns that
        // saveSportsModesData writes and querySportsModes reads.
        this.database.execSQL("create table if not exists sports_modes_table(id integer primary key,current_sports_modes integer,sports_modes_rate_count integer,calendar TEXT,start_date_time TEXT,end_date_time TEXT,duration integer,ble_step_count integer,ble_sports_count integer,ble_sports_calories integer,ble_sports_distance REAL,ble_average_rate integer,ble_max_rate integer,ble_min_rate integer,ble_average_pace integer,ble_time_interval integer,ble_all_rate TEXT )");
        this.database.execSQL("create table if not exists oxygen_table(id integer primary key,calendar TEXT,StartDate TEXT,time integer,oxygen_value integer )");
        this.database.execSQL("create table if not exists temperature_table(id integer primary key,type integer,calendar TEXT,StartDate TEXT,time integer,body_surface_temperature Float,body_temperature Float,ambient_temperature Float )");
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查询所有气压温度数据
     */
    public List<AirPressureTemperature> queryAirPressureTemperatureAllDayInfo() {
        // All readings in cursor order, or an empty list.
        List<AirPressureTemperature> airPressureTemperatureList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("air_pressure_temperature_table_name", null, null, null, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        // Combining exist and moveToFirst in one test skips reading both when the query failed and
        // when it returned no rows.
        if (exist && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                int airPressure = cursor.getInt(cursor.getColumnIndex("air_pressure"));
                int temperature = cursor.getInt(cursor.getColumnIndex("temperature"));
                airPressureTemperatureList.add(new AirPressureTemperature(calendar, time, airPressure, temperature));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return airPressureTemperatureList;
    }

    /**
     * 查询某一天的气压温度数据
     */
    public List<AirPressureTemperature> queryAirPressureTemperatureOneDayInfo(String calendar) {
        // One day's readings in cursor order, with no sorting by time.
        List<AirPressureTemperature> airPressureTemperatureList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("air_pressure_temperature_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                int airPressure = cursor.getInt(cursor.getColumnIndex("air_pressure"));
                int temperature = cursor.getInt(cursor.getColumnIndex("temperature"));
                // The calendar argument fills each item, since the filter guarantees it matches.
                airPressureTemperatureList.add(new AirPressureTemperature(calendar, time, airPressure, temperature));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return airPressureTemperatureList;
    }

    /**
     * 按类型和分辨率查询自定义表盘
     */
    public synchronized List<CustomDial> queryAllCustomDial(String dialType, String dialDpi) {
        // Dials matching both type and dpi, grouped so each id appears once and sorted by id
        // ascending. Returns an empty list when there are none.
        List<CustomDial> customDialList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Both filters are bound arguments, so a type or dpi string containing quotes cannot
            // alter the SQL.
            cursor = this.database.query("custom_dial_table", null, "custom_dial_type=? and custom_dial_dpi=?",
                    new String[]{String.valueOf(dialType), String.valueOf(dialDpi)}, "custom_dial_id", null, "custom_dial_id ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("custom_dial_id"));
                String type = cursor.getString(cursor.getColumnIndex("custom_dial_type"));
                String dpi = cursor.getString(cursor.getColumnIndex("custom_dial_dpi"));
                String file = cursor.getString(cursor.getColumnIndex("custom_dial_file"));
                String note = cursor.getString(cursor.getColumnIndex("custom_dial_note"));
                String createTime = cursor.getString(cursor.getColumnIndex("custom_dial_createtime"));
                String folderDial = cursor.getString(cursor.getColumnIndex("custom_dial_folderdial"));
                // pathStatus is read as an int, matching the getPathStatus value saveCustomDial
                // writes.
                int pathStatus = cursor.getInt(cursor.getColumnIndex("custom_dial_pathstatus"));
                customDialList.add(new CustomDial(id, type, dpi, file, note, createTime, folderDial, pathStatus));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return customDialList;
    }

    /**
     * 查询所有站立时间数据
     */
    public synchronized List<StandingTimeInfo> queryAllStandingTime() {
        // Grouped and ordered by start date, giving one entry per start date, which matches the
        // key saveStandingTime uses.
        List<StandingTimeInfo> standingTimeInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Ascending order of the start date string; string order follows time order only if
            // every start date has the same format.
            cursor = this.database.query("standing_time_table", null, null, null, "standing_time_start_date", null, "standing_time_start_date ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("standing_time_start_date"));
                    String endDate = cursor.getString(cursor.getColumnIndex("standing_time_end_date"));
                    int duration = cursor.getInt(cursor.getColumnIndex("standing_time_duration"));
                    standingTimeInfoList.add(new StandingTimeInfo(calendar, startDate, endDate, duration));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return standingTimeInfoList;
    }

    /**
     * 查询某一天的站立时间数据
     */
    public synchronized List<StandingTimeInfo> queryStandingTimeDate(String calendar) {
        // One day's standing periods, one per start date, in ascending order.
        List<StandingTimeInfo> standingTimeInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Filters by the calendar column, then groups by the start date as in
            // queryAllStandingTime.
            cursor = this.database.query("standing_time_table", null, "calendar=?", new String[]{String.valueOf(calendar)},
                    "standing_time_start_date", null, "standing_time_start_date ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("standing_time_start_date"));
                    String endDate = cursor.getString(cursor.getColumnIndex("standing_time_end_date"));
                    int duration = cursor.getInt(cursor.getColumnIndex("standing_time_duration"));
                    standingTimeInfoList.add(new StandingTimeInfo(mCalendar, startDate, endDate, duration));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return standingTimeInfoList;
    }

    /**
     * 查询所有体脂数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public List<BodyFatInfo> queryBodyFatAll(String order) {
        // The caller's order passes through sanitizeOrder before being concatenated into the ORDER
        // BY clause.
        String safeOrder = sanitizeOrder(order);
        // null, not an empty list, is returned when nothing is stored.
        List<BodyFatInfo> bodyFatInfoList = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Grouped by time, so records with the same measurement time collapse into one.
            cursor = this.database.query("body_fat_table", null, null, null, "time", null, "time" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            bodyFatInfoList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    // The time column is read as a string and becomes the calendarTime of the
                    // result.
                    String calendarTime = cursor.getString(cursor.getColumnIndex("time"));
                    String month = cursor.getString(cursor.getColumnIndex("month"));
                    int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    float bodyFat = cursor.getFloat(cursor.getColumnIndex("body_fat"));
                    float bodyWater = cursor.getFloat(cursor.getColumnIndex("body_water"));
                    float bodyProtein = cursor.getFloat(cursor.getColumnIndex("body_protein"));
                    int bodyBMR = cursor.getInt(cursor.getColumnIndex("body_bmr"));
                    float bodyBoneSalt = cursor.getFloat(cursor.getColumnIndex("body_bone_salt"));
                    float bodyMuscle = cursor.getFloat(cursor.getColumnIndex("body_muscle"));
                    float bodyWeight = cursor.getFloat(cursor.getColumnIndex("body_weight"));
                    int bodyHeight = cursor.getInt(cursor.getColumnIndex("body_height"));
                    int bodyAge = cursor.getInt(cursor.getColumnIndex("body_age"));
                    // Gender is stored as 1 or 0 by saveBodyFat and read back as true for any
                    // non-zero value.
                    boolean bodyGender = cursor.getInt(cursor.getColumnIndex("body_gender")) != 0;

                    // Values are not returned as stored. Each stored measure other than BMR,
                    // weight, height and age passes through BodyFatFormula.round with 1 as its
                    // first argument; BMI is then computed from weight and height, and the score
                    // from all of them. queryBodyFatDay and queryBodyFatInfo repeat these calls,
                    // so a change here has to be made in all three.
                    BodyFatFormula formula = BodyFatFormula.getInstance();
                    float boneSalt = formula.round(1, bodyBoneSalt);
                    float muscle = formula.round(1, bodyMuscle);
                    float fat = formula.round(1, bodyFat);
                    float water = formula.round(1, bodyWater);
                    float protein = formula.round(1, bodyProtein);
                    // BMI is recomputed on each read and never stored.
                    float bmi = BodyCompositionCalc.getInstance().calculateBmi(bodyWeight, bodyHeight);
                    // The score uses the rounded values, so it matches the figures the caller
                    // sees.
                    int score = BodyCompositionCalc.getInstance().calculateScore(fat, water, protein, bodyBMR, boneSalt, muscle, bmi, bodyWeight, bodyHeight, bodyAge, bodyGender);
                    BodyFatInfo bodyFatInfo = new BodyFatInfo(calendar, calendarTime, month, startTime, fat, water, protein, bodyBMR, boneSalt, muscle, bodyWeight, bodyHeight, bmi, bodyAge, bodyGender, score);
                    BodyCompositionCalc.log("queryBodyFatInfo1 ,calendar =" + calendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime
                            + ",bodyFat =" + fat + ",bodyWater =" + water + ",bodyProtein =" + protein + ",bodyBMR =" + bodyBMR
                            + ",bodyBoneSalt =" + boneSalt + ",bodyMuscle =" + muscle + ",bodyGender =" + bodyGender + ",bodyAge =" + bodyAge
                            + ",bodyHeight =" + bodyHeight + ",bodyWeight =" + bodyWeight);
                    bodyFatInfoList.add(bodyFatInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bodyFatInfoList;
    }

    /**
     * 查询某一天的体脂数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public List<BodyFatInfo> queryBodyFatDay(String calendar, String order) {
        // Same reading and recalculation as queryBodyFatAll, limited to one calendar. Returns null
        // when empty.
        String safeOrder = sanitizeOrder(order);
        List<BodyFatInfo> bodyFatInfoList = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Grouping by time within the day keeps one record per measurement time, though
            // saveBodyFat keeps only one row per calendar.
            cursor = this.database.query("body_fat_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "time", null, "time" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            bodyFatInfoList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String calendarTime = cursor.getString(cursor.getColumnIndex("time"));
                    String month = cursor.getString(cursor.getColumnIndex("month"));
                    int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    float bodyFat = cursor.getFloat(cursor.getColumnIndex("body_fat"));
                    float bodyWater = cursor.getFloat(cursor.getColumnIndex("body_water"));
                    float bodyProtein = cursor.getFloat(cursor.getColumnIndex("body_protein"));
                    int bodyBMR = cursor.getInt(cursor.getColumnIndex("body_bmr"));
                    float bodyBoneSalt = cursor.getFloat(cursor.getColumnIndex("body_bone_salt"));
                    float bodyMuscle = cursor.getFloat(cursor.getColumnIndex("body_muscle"));
                    float bodyWeight = cursor.getFloat(cursor.getColumnIndex("body_weight"));
                    int bodyHeight = cursor.getInt(cursor.getColumnIndex("body_height"));
                    int bodyAge = cursor.getInt(cursor.getColumnIndex("body_age"));
                    boolean bodyGender = cursor.getInt(cursor.getColumnIndex("body_gender")) != 0;

                    // Same rounding, BMI and score steps as queryBodyFatAll, in the same order.
                    BodyFatFormula formula = BodyFatFormula.getInstance();
                    float boneSalt = formula.round(1, bodyBoneSalt);
                    float muscle = formula.round(1, bodyMuscle);
                    float fat = formula.round(1, bodyFat);
                    float water = formula.round(1, bodyWater);
                    float protein = formula.round(1, bodyProtein);
                    float bmi = BodyCompositionCalc.getInstance().calculateBmi(bodyWeight, bodyHeight);
                    int score = BodyCompositionCalc.getInstance().calculateScore(fat, water, protein, bodyBMR, boneSalt, muscle, bmi, bodyWeight, bodyHeight, bodyAge, bodyGender);
                    BodyFatInfo bodyFatInfo = new BodyFatInfo(mCalendar, calendarTime, month, startTime, fat, water, protein, bodyBMR, boneSalt, muscle, bodyWeight, bodyHeight, bmi, bodyAge, bodyGender, score);
                    BodyCompositionCalc.log("queryBodyFatInfo1 ,calendar =" + mCalendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime
                            + ",bodyFat =" + fat + ",bodyWater =" + water + ",bodyProtein =" + protein + ",bodyBMR =" + bodyBMR
                            + ",bodyBoneSalt =" + boneSalt + ",bodyMuscle =" + muscle + ",bodyGender =" + bodyGender + ",bodyAge =" + bodyAge
                            + ",bodyHeight =" + bodyHeight + ",bodyWeight =" + bodyWeight);
                    bodyFatInfoList.add(bodyFatInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bodyFatInfoList;
    }

    /**
     * 按测量时间查询体脂数据
     */
    public BodyFatInfo queryBodyFatInfo(String calendarTime) {
        // Looks up by time string. If several rows share it, the last one read is returned; null
        // is returned when none matches.
        BodyFatInfo bodyFatInfo = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Matches the time column that saveBodyFat fills from its calendarTime argument.
            cursor = this.database.query("body_fat_table", null, "time=?", new String[]{String.valueOf(calendarTime)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        // exist and moveToFirst together guard against both a failed query and an empty result.
        if (exist && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                String mCalendarTime = cursor.getString(cursor.getColumnIndex("time"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                float bodyFat = cursor.getFloat(cursor.getColumnIndex("body_fat"));
                float bodyWater = cursor.getFloat(cursor.getColumnIndex("body_water"));
                float bodyProtein = cursor.getFloat(cursor.getColumnIndex("body_protein"));
                int bodyBMR = cursor.getInt(cursor.getColumnIndex("body_bmr"));
                float bodyBoneSalt = cursor.getFloat(cursor.getColumnIndex("body_bone_salt"));
                float bodyMuscle = cursor.getFloat(cursor.getColumnIndex("body_muscle"));
                float bodyWeight = cursor.getFloat(cursor.getColumnIndex("body_weight"));
                int bodyHeight = cursor.getInt(cursor.getColumnIndex("body_height"));
                int bodyAge = cursor.getInt(cursor.getColumnIndex("body_age"));
                boolean bodyGender = cursor.getInt(cursor.getColumnIndex("body_gender")) != 0;

                BodyFatFormula formula = BodyFatFormula.getInstance();
                float boneSalt = formula.round(1, bodyBoneSalt);
                float muscle = formula.round(1, bodyMuscle);
                float fat = formula.round(1, bodyFat);
                float water = formula.round(1, bodyWater);
                float protein = formula.round(1, bodyProtein);
                float bmi = BodyCompositionCalc.getInstance().calculateBmi(bodyWeight, bodyHeight);
                int score = BodyCompositionCalc.getInstance().calculateScore(fat, water, protein, bodyBMR, boneSalt, muscle, bmi, bodyWeight, bodyHeight, bodyAge, bodyGender);
                bodyFatInfo = new BodyFatInfo(calendar, mCalendarTime, month, startTime, fat, water, protein, bodyBMR, boneSalt, muscle, bodyWeight, bodyHeight, bmi, bodyAge, bodyGender, score);
                BodyCompositionCalc.log("queryBodyFatInfo2 ,calendar =" + calendar + ",calendarTime =" + mCalendarTime + ",startTime =" + startTime
                        + ",bodyFat =" + fat + ",bodyWater =" + water + ",bodyProtein =" + protein + ",bodyBMR =" + bodyBMR
                        + ",bodyBoneSalt =" + boneSalt + ",bodyMuscle =" + muscle + ",bodyGender =" + bodyGender + ",bodyAge =" + bodyAge
                        + ",bodyHeight =" + bodyHeight + ",bodyWeight =" + bodyWeight);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bodyFatInfo;
    }

    /**
     * 查询所有呼吸数据
     */
    public synchronized List<BreatheInfo> queryBreatheAll() {
        // This form always sorts ascending; the overload that takes an order goes through
        // sanitizeOrder. Grouping by StartDate leaves one entry per start value.
        List<BreatheInfo> breatheInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // StartDate is also the key saveBreathe uses, so each saved measurement appears once.
            cursor = this.database.query("breathe_table", null, null, null, "StartDate", null, "StartDate ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int breatheValue = cursor.getInt(cursor.getColumnIndex("breathe_value"));
                    breatheInfoList.add(new BreatheInfo(calendar, startDate, time, breatheValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return breatheInfoList;
    }

    /**
     * 查询某一天的呼吸数据
     */
    public synchronized List<BreatheInfo> queryBreatheDate(String calendar) {
        // One day's breathing values, one per StartDate, ascending.
        List<BreatheInfo> breatheInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("breathe_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "StartDate", null, "StartDate ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int breatheValue = cursor.getInt(cursor.getColumnIndex("breathe_value"));
                    // The calendar argument fills each item.
                    breatheInfoList.add(new BreatheInfo(calendar, startDate, time, breatheValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return breatheInfoList;
    }

    /**
     * 查询所有心电数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public List<EcgInfo> queryEcgAll(String order) {
        // The order is sanitized before use; null is returned when no record exists.
        String safeOrder = sanitizeOrder(order);
        List<EcgInfo> ecgInfoList = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Grouped by the time string, which is also the key used by saveEcg, changeEcgLabel
            // and changeEcgPerson.
            cursor = this.database.query("ecg_table", null, null, null, "time", null, "time" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            ecgInfoList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String calendarTime = cursor.getString(cursor.getColumnIndex("time"));
                    int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    int averageRate = cursor.getInt(cursor.getColumnIndex("average_rate"));
                    int ecgHRV = cursor.getInt(cursor.getColumnIndex("ecg_HRV"));
                    int ecgStrength = cursor.getInt(cursor.getColumnIndex("ecg_strength"));
                    int ecgRiskLevel = cursor.getInt(cursor.getColumnIndex("ecg_risk_level"));
                    int ecgFatigueIndex = cursor.getInt(cursor.getColumnIndex("ecg_fatigue_index"));
                    // ecg_sampling_data and ecg_real_value_array are passed on as raw strings; no
                    // parsing happens here.
                    String ecgSamplingData = cursor.getString(cursor.getColumnIndex("ecg_sampling_data"));
                    int totalCount = cursor.getInt(cursor.getColumnIndex("ecg_total_count"));
                    int whichPerson = cursor.getInt(cursor.getColumnIndex("ecg_person"));
                    String ecgLabel = cursor.getString(cursor.getColumnIndex("ecg_label"));
                    String realEcgValueArray = cursor.getString(cursor.getColumnIndex("ecg_real_value_array"));
                    EcgInfo ecgInfo = new EcgInfo(calendar, calendarTime, startTime, averageRate, ecgHRV, ecgStrength, ecgRiskLevel,
                            ecgFatigueIndex, ecgSamplingData, totalCount, whichPerson, ecgLabel, realEcgValueArray);
                    DebugLog.log("queryEcgAll ,calendar =" + calendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime
                            + ",totalCount =" + totalCount + ",ecgAverageRate =" + averageRate + ",ecgHRV =" + ecgHRV + ",ecgStrength ="
                            + ecgStrength + ",ecgRiskLevel =" + ecgRiskLevel + ",ecgFatigueIndex =" + ecgFatigueIndex + ",whichPerson =" + whichPerson
                            + ",ecgLabel =" + ecgLabel + ",ecgSamplingData =" + ecgSamplingData);
                    DebugLog.log("queryEcgInfo ,realEcgValueArray =" + realEcgValueArray);
                    ecgInfoList.add(ecgInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ecgInfoList;
    }

    /**
     * 查询某一天的心电数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public List<EcgInfo> queryEcgDay(String calendar, String order) {
        // Same row mapping as queryEcgAll, limited to one calendar. Returns null when empty.
        String safeOrder = sanitizeOrder(order);
        List<EcgInfo> ecgInfoList = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            // The calendar filter is bound; the sort direction is the only concatenated piece and
            // comes from sanitizeOrder.
            cursor = this.database.query("ecg_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "time", null, "time" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            ecgInfoList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String mCalendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String calendarTime = cursor.getString(cursor.getColumnIndex("time"));
                    int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                    int averageRate = cursor.getInt(cursor.getColumnIndex("average_rate"));
                    int ecgHRV = cursor.getInt(cursor.getColumnIndex("ecg_HRV"));
                    int ecgStrength = cursor.getInt(cursor.getColumnIndex("ecg_strength"));
                    int ecgRiskLevel = cursor.getInt(cursor.getColumnIndex("ecg_risk_level"));
                    int ecgFatigueIndex = cursor.getInt(cursor.getColumnIndex("ecg_fatigue_index"));
                    String ecgSamplingData = cursor.getString(cursor.getColumnIndex("ecg_sampling_data"));
                    int totalCount = cursor.getInt(cursor.getColumnIndex("ecg_total_count"));
                    int whichPerson = cursor.getInt(cursor.getColumnIndex("ecg_person"));
                    String ecgLabel = cursor.getString(cursor.getColumnIndex("ecg_label"));
                    String realEcgValueArray = cursor.getString(cursor.getColumnIndex("ecg_real_value_array"));
                    EcgInfo ecgInfo = new EcgInfo(mCalendar, calendarTime, startTime, averageRate, ecgHRV, ecgStrength, ecgRiskLevel,
                            ecgFatigueIndex, ecgSamplingData, totalCount, whichPerson, ecgLabel, realEcgValueArray);
                    DebugLog.log("queryEcgDay ,calendar =" + mCalendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime
                            + ",totalCount =" + totalCount + ",ecgAverageRate =" + averageRate + ",ecgHRV =" + ecgHRV + ",ecgStrength ="
                            + ecgStrength + ",ecgRiskLevel =" + ecgRiskLevel + ",ecgFatigueIndex =" + ecgFatigueIndex + ",whichPerson =" + whichPerson
                            + ",ecgLabel =" + ecgLabel + ",ecgSamplingData =" + ecgSamplingData);
                    DebugLog.log("queryEcgInfo ,realEcgValueArray =" + realEcgValueArray);
                    ecgInfoList.add(ecgInfo);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ecgInfoList;
    }

    /**
     * 按测量时间查询心电数据
     */
    public EcgInfo queryEcgInfo(String calendarTime) {
        // The calendarTime argument, not the column, fills the result's time. Returns null when no
        // record matches.
        EcgInfo ecgInfo = null;
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("ecg_table", null, "time=?", new String[]{String.valueOf(calendarTime)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
                int averageRate = cursor.getInt(cursor.getColumnIndex("average_rate"));
                int ecgHRV = cursor.getInt(cursor.getColumnIndex("ecg_HRV"));
                int ecgStrength = cursor.getInt(cursor.getColumnIndex("ecg_strength"));
                int ecgRiskLevel = cursor.getInt(cursor.getColumnIndex("ecg_risk_level"));
                int ecgFatigueIndex = cursor.getInt(cursor.getColumnIndex("ecg_fatigue_index"));
                String ecgSamplingData = cursor.getString(cursor.getColumnIndex("ecg_sampling_data"));
                int totalCount = cursor.getInt(cursor.getColumnIndex("ecg_total_count"));
                int whichPerson = cursor.getInt(cursor.getColumnIndex("ecg_person"));
                String ecgLabel = cursor.getString(cursor.getColumnIndex("ecg_label"));
                String realEcgValueArray = cursor.getString(cursor.getColumnIndex("ecg_real_value_array"));
                // With several rows for one time, each iteration replaces ecgInfo, so the last row
                // read is returned.
                ecgInfo = new EcgInfo(calendar, calendarTime, startTime, averageRate, ecgHRV, ecgStrength, ecgRiskLevel,
                        ecgFatigueIndex, ecgSamplingData, totalCount, whichPerson, ecgLabel, realEcgValueArray);
                DebugLog.log("queryEcgInfo ,calendar =" + calendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime + ",totalCount ="
                        + totalCount + ",ecgAverageRate =" + averageRate + ",ecgHRV =" + ecgHRV + ",ecgStrength =" + ecgStrength + ",ecgRiskLevel ="
                        + ecgRiskLevel + ",ecgFatigueIndex =" + ecgFatigueIndex + ",ecgLabel =" + ecgLabel + ",ecgSamplingData =" + ecgSamplingData);
                DebugLog.log("queryEcgInfo ,realEcgValueArray =" + realEcgValueArray);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ecgInfo;
    }

    /**
     * 查询所有血氧数据
     */
    public synchronized List<OxygenInfo> queryOxygenAll() {
        // This form always sorts ascending and keeps one row per StartDate.
        List<OxygenInfo> oxygenInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // StartDate is the key saveOxygen uses, so each saved measurement appears once.
            cursor = this.database.query("oxygen_table", null, null, null, "StartDate", null, "StartDate ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int oxygenValue = cursor.getInt(cursor.getColumnIndex("oxygen_value"));
                    oxygenInfoList.add(new OxygenInfo(calendar, startDate, time, oxygenValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return oxygenInfoList;
    }

    /**
     * 查询某一天的血氧数据
     */
    public synchronized List<OxygenInfo> queryOxygenDate(String calendar) {
        // One day's oxygen values, one per StartDate, ascending.
        List<OxygenInfo> oxygenInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("oxygen_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "StartDate", null, "StartDate ASC");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int oxygenValue = cursor.getInt(cursor.getColumnIndex("oxygen_value"));
                    oxygenInfoList.add(new OxygenInfo(calendar, startDate, time, oxygenValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return oxygenInfoList;
    }

    /**
     * 查询某一天的睡眠总时间  不足最小有效睡眠时长时返回0
     */
    public int querySleepDate(String date) {
        // Unlike most queries here, this call is not inside a try, so a query failure reaches the
        // caller.
        Cursor cursor = this.database.rawQuery("select * from sleep_total_table where date = ?", new String[]{String.valueOf(date)});
        int sleepTotalTime = 0;
        // Each row overwrites the total, so the last matching row wins.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                sleepTotalTime = cursor.getInt(cursor.getColumnIndex("time"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Totals below MIN_SLEEP_TIME read as 0; for example, a stored 100 returns 0 and 130
        // returns 130.
        if (sleepTotalTime < MIN_SLEEP_TIME) {
            return 0;
        }
        return sleepTotalTime;
    }

    /**
     * 查询所有温度数据
     */
    public synchronized List<TemperatureInfo> queryTemperatureAll() {
        // Sorted by calendar and then time with no grouping, so readings that share a time are all
        // kept.
        List<TemperatureInfo> temperatureInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Both sort keys ascend; the time order inside a day depends on the time column's
            // stored type.
            cursor = this.database.query("temperature_table", null, null, null, null, null, "calendar asc,time asc");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    float bodySurfaceTemperature = cursor.getFloat(cursor.getColumnIndex("body_surface_temperature"));
                    float bodyTemperature = cursor.getFloat(cursor.getColumnIndex("body_temperature"));
                    float ambientTemperature = cursor.getFloat(cursor.getColumnIndex("ambient_temperature"));
                    temperatureInfoList.add(new TemperatureInfo(type, calendar, startDate, time, bodySurfaceTemperature, bodyTemperature, ambientTemperature));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return temperatureInfoList;
    }

    /**
     * 查询某一天的温度数据
     */
    public synchronized List<TemperatureInfo> queryTemperatureDate(String calendar) {
        // Grouped by time, giving one reading per time value for the day, in ascending order.
        List<TemperatureInfo> temperatureInfoList = new ArrayList<>();
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Unlike queryTemperatureAll, grouping here can drop readings that share a time.
            cursor = this.database.query("temperature_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "time", null, "time asc");
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    float bodySurfaceTemperature = cursor.getFloat(cursor.getColumnIndex("body_surface_temperature"));
                    float bodyTemperature = cursor.getFloat(cursor.getColumnIndex("body_temperature"));
                    float ambientTemperature = cursor.getFloat(cursor.getColumnIndex("ambient_temperature"));
                    temperatureInfoList.add(new TemperatureInfo(type, calendar, startDate, time, bodySurfaceTemperature, bodyTemperature, ambientTemperature));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return temperatureInfoList;
    }

    /**
     * 保存24小时心率数据
     */
    public void save24HourRate(String calendar, int time, int rate) {
        // The key is calendar and time. Unlike saveAllRate there is no zero check, so a rate of 0
        // is stored.
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("time", time);
        values.put("rate", rate);
        Cursor cursor = null;
        boolean exist = false;
        try {
            // The same calendar and time pair drives both the lookup and the update below.
            cursor = this.database.query("rate_24_hour_table_name", null, "calendar=? and time=?",
                    new String[]{String.valueOf(calendar), String.valueOf(time)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (!exist) {
            this.database.insert("rate_24_hour_table_name", "id", values);
        } else {
            this.database.update("rate_24_hour_table_name", values, "calendar=? and time=?",
                    new String[]{String.valueOf(calendar), String.valueOf(time)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存球类数据
     */
    public void saveBallSportsData(String calendar, int startTime, int endTime, int useTime, int calories, int sportsType) {
        // The key includes the sports type, so two different ball sports starting at the same time
        // on one day are kept apart.
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("use_time", useTime);
        values.put("calories", calories);
        values.put("sports_type", sportsType);
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Three-column key: type, calendar, start time.
            cursor = this.database.query("ball_sports_table_name", null, "sports_type=? and calendar=? and start_time=?",
                    new String[]{String.valueOf(sportsType), String.valueOf(calendar), String.valueOf(startTime)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (!exist) {
            this.database.insert("ball_sports_table_name", "id", values);
            AppLog.e("保存球类数据  mCalendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime
                    + ",useTime =" + useTime + ",calories =" + calories + ",sportsMode =" + sportsType);
        } else {
            this.database.update("ball_sports_table_name", values, "sports_type=? and calendar=? and start_time=?",
                    new String[]{String.valueOf(sportsType), String.valueOf(calendar), String.valueOf(startTime)});
            AppLog.e("更新球类数据  mCalendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime
                    + ",useTime =" + useTime + ",calories =" + calories + ",sportsMode =" + sportsType);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存体脂数据  按日期覆盖
     */
    public void saveBodyFat(String calendar, String calendarTime, String month, int startTime, float bodyFat, float bodyWater,
                            float bodyProtein, int bodyBMR, float bodyBoneSalt, float bodyMuscle, boolean bodyGender, int bodyAge,
                            int bodyHeight, float bodyWeight) {
        // Logs the raw arguments before anything is stored; the queries later round and recompute
        // these values.
        BodyCompositionCalc.log("saveBodyFat ,calendar =" + calendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime + ",bodyFat =" + bodyFat
                + ",bodyWater =" + bodyWater + ",bodyProtein =" + bodyProtein + ",bodyBMR =" + bodyBMR + ",bodyBoneSalt =" + bodyBoneSalt
                + ",bodyMuscle =" + bodyMuscle + ",bodyGender =" + bodyGender + ",bodyAge =" + bodyAge + ",bodyHeight =" + bodyHeight
                + ",bodyWeight =" + bodyWeight);
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("time", calendarTime);
        values.put("month", month);
        values.put("start_time", startTime);
        values.put("body_fat", bodyFat);
        values.put("body_water", bodyWater);
        values.put("body_protein", bodyProtein);
        values.put("body_bmr", bodyBMR);
        values.put("body_bone_salt", bodyBoneSalt);
        values.put("body_muscle", bodyMuscle);
        // The boolean is stored as 1 or 0; the queries read it back with != 0.
        values.put("body_gender", bodyGender ? 1 : 0);
        values.put("body_age", bodyAge);
        values.put("body_height", bodyHeight);
        values.put("body_weight", bodyWeight);
        Cursor cursor = null;
        boolean exist = false;
        try {
            // The key is the calendar day only, so a second measurement on the same day overwrites
            // the first, even with a different time.
            cursor = this.database.query("body_fat_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        BodyCompositionCalc.log("saveBodyFat result =" + exist);
        // A failed lookup counts as not found and leads to an insert.
        if (!exist) {
            this.database.insert("body_fat_table", "id", values);
        } else {
            this.database.update("body_fat_table", values, "calendar=?", new String[]{String.valueOf(calendar)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存呼吸数据
     */
    public synchronized void saveBreathe(BreatheInfo breatheInfo) {
        // Keyed on StartDate, and existence is checked before the values are built. A null
        // argument is caught in the try but then throws at the first put.
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("breathe_table", null, "StartDate=?", new String[]{String.valueOf(breatheInfo.getStartDate())}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        // All four columns are written on both paths, so an update fully replaces the earlier
        // reading.
        ContentValues values = new ContentValues();
        values.put("calendar", breatheInfo.getCalendar());
        values.put("StartDate", breatheInfo.getStartDate());
        values.put("time", breatheInfo.getTime());
        values.put("breathe_value", breatheInfo.getBreatheValue());
        if (exist) {
            this.database.update("breathe_table", values, "StartDate=?", new String[]{String.valueOf(breatheInfo.getStartDate())});
        } else {
            this.database.insert("breathe_table", "id", values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存自定义表盘
     */
    public synchronized void saveCustomDial(CustomDial customDial) {
        // Keyed on the dial id. An update rewrites all eight columns, including the id itself with
        // the same value.
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("custom_dial_table", null, "custom_dial_id=?", new String[]{String.valueOf(customDial.getId())}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        // A null customDial throws at the first getter here, outside the try.
        ContentValues values = new ContentValues();
        values.put("custom_dial_id", customDial.getId());
        values.put("custom_dial_type", customDial.getType());
        values.put("custom_dial_dpi", customDial.getDpi());
        values.put("custom_dial_file", customDial.getFile());
        values.put("custom_dial_note", customDial.getNote());
        values.put("custom_dial_createtime", customDial.getCreateTime());
        values.put("custom_dial_folderdial", customDial.getFolderDial());
        values.put("custom_dial_pathstatus", customDial.getPathStatus());
        if (exist) {
            this.database.update("custom_dial_table", values, "custom_dial_id=?", new String[]{String.valueOf(customDial.getId())});
        } else {
            this.database.insert("custom_dial_table", "id", values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存心电数据  按测量时间覆盖
     */
    public void saveEcg(String calendar, String calendarTime, int startTime, int averageRate, int ecgHRV, int ecgStrength,
                        int ecgRiskLevel, int ecgFatigueIndex, String ecgSamplingData, int totalCount, String realEcgValueArray) {
        // ecg_person and ecg_label are not among these values, so an update keeps whatever
        // changeEcgPerson and changeEcgLabel set, and a new record starts with the column
        // defaults.
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("time", calendarTime);
        values.put("start_time", startTime);
        values.put("average_rate", averageRate);
        values.put("ecg_HRV", ecgHRV);
        values.put("ecg_strength", ecgStrength);
        values.put("ecg_risk_level", ecgRiskLevel);
        values.put("ecg_fatigue_index", ecgFatigueIndex);
        values.put("ecg_sampling_data", ecgSamplingData);
        values.put("ecg_total_count", totalCount);
        values.put("ecg_real_value_array", realEcgValueArray);
        DebugLog.log("saveEcg ,calendar =" + calendar + ",calendarTime =" + calendarTime + ",startTime =" + startTime + ",totalCount =" + totalCount
                + ",ecgAverageRate =" + averageRate + ",ecgHRV =" + ecgHRV + ",ecgStrength =" + ecgStrength + ",ecgRiskLevel =" + ecgRiskLevel
                + ",ecgFatigueIndex =" + ecgFatigueIndex + ",ecgSamplingData =" + ecgSamplingData);
        DebugLog.log("saveEcg ,realEcgValueArray =" + realEcgValueArray);
        Cursor cursor = null;
        boolean exist = false;
        try {
            // The time string is the record key; two saves with the same calendarTime refer to one
            // record.
            cursor = this.database.query("ecg_table", null, "time=?", new String[]{String.valueOf(calendarTime)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        DebugLog.log("saveEcg result =" + exist);
        if (!exist) {
            this.database.insert("ecg_table", "id", values);
        } else {
            this.database.update("ecg_table", values, "time=?", new String[]{String.valueOf(calendarTime)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存血氧数据
     */
    public synchronized void saveOxygen(OxygenInfo oxygenInfo) {
        // Keyed on StartDate, like saveBreathe and saveTemperature.
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("oxygen_table", null, "StartDate=?", new String[]{String.valueOf(oxygenInfo.getStartDate())}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        ContentValues values = new ContentValues();
        // Built after the lookup; a null argument is caught in the try but throws here.
        values.put("calendar", oxygenInfo.getCalendar());
        values.put("StartDate", oxygenInfo.getStartDate());
        values.put("time", oxygenInfo.getTime());
        values.put("oxygen_value", oxygenInfo.getOxygenValue());
        if (exist) {
            this.database.update("oxygen_table", values, "StartDate=?", new String[]{String.valueOf(oxygenInfo.getStartDate())});
        } else {
            this.database.insert("oxygen_table", "id", values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存一天的步数 跑步 步行数据
     */
    public void saveStepData(String calendar, int totalSteps, float totalCalories, float totalDistance, String hourDetails,
                             int runSteps, float runCalories, float runDistance, int runDuration, String runHourDetails,
                             int walkSteps, float walkCalories, float walkDistance, int walkDuration, String walkHourDetails) {
        // Makes sure the table exists with the run and walk detail columns before writing. If the
        // table already exists, this statement changes nothing.
        database.execSQL("create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer,hour_details_array TEXT,run_steps integer,run_calories integer,run_distance integer,run_duration integer,run_hour_details_array TEXT,walk_steps integer,walk_calories integer,walk_distance integer,walk_duration integer,walk_hour_details_array TEXT )");
        // All fifteen values are put on every call, so an update replaces every stored figure and
        // detail string for the date.
        ContentValues values = new ContentValues();
        values.put("date", calendar);
        values.put("step", totalSteps);
        values.put("distance", totalDistance);
        values.put("calories", totalCalories);
        values.put("hour_details_array", hourDetails);
        values.put("run_steps", runSteps);
        values.put("run_calories", runCalories);
        values.put("run_distance", runDistance);
        values.put("run_duration", runDuration);
        values.put("run_hour_details_array", runHourDetails);
        values.put("walk_steps", walkSteps);
        values.put("walk_calories", walkCalories);
        values.put("walk_distance", walkDistance);
        values.put("walk_duration", walkDuration);
        values.put("walk_hour_details_array", walkHourDetails);
        Cursor cursor = null;
        boolean exist = false;
        try {
            // One row per date; a later save for the same date replaces every column listed above.
            cursor = this.database.query("step_total_table", null, "date=?", new String[]{String.valueOf(calendar)}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        AppLog.e("插入数据库  mCalendar =" + calendar + ",result =" + exist);
        // A failed lookup counts as not found and leads to an insert.
        if (!exist) {
            this.database.insert("step_total_table", "id", values);
            AppLog.i("插入数据库  mCalendar =" + calendar + ",totalSteps=" + totalSteps + ",totalCalories=" + totalCalories
                    + ",totalDistance=" + totalDistance + ",runSteps=" + runSteps + ",runCalories=" + runCalories + ",runDistance=" + runDistance
                    + ",runDuration=" + runDuration + ",walkSteps=" + walkSteps + ",walkCalories=" + walkCalories + ",walkDistance=" + walkDistance
                    + ",walkDuration=" + walkDuration + ",hourDetails=" + hourDetails + ",runHourDetails=" + runHourDetails + ",walkHourDetails=" + walkHourDetails);
        } else {
            this.database.update("step_total_table", values, "date=?", new String[]{String.valueOf(calendar)});
            AppLog.e("更新数据库  mCalendar =" + calendar + ",totalSteps=" + totalSteps + ",totalCalories=" + totalCalories
                    + ",totalDistance=" + totalDistance + ",runSteps=" + runSteps + ",runCalories=" + runCalories + ",runDistance=" + runDistance
                    + ",runDuration=" + runDuration + ",walkSteps=" + walkSteps + ",walkCalories=" + walkCalories + ",walkDistance=" + walkDistance
                    + ",walkDuration=" + walkDuration + ",hourDetails=" + hourDetails + ",runHourDetails=" + runHourDetails + ",walkHourDetails=" + walkHourDetails);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 保存温度数据
     */
    public synchronized void saveTemperature(TemperatureInfo temperatureInfo) {
        // Keyed on StartDate, so each measurement start keeps only its latest values.
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("temperature_table", null, "StartDate=?", new String[]{String.valueOf(temperatureInfo.getStartDate())}, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        ContentValues values = new ContentValues();
        values.put("calendar", temperatureInfo.getCalendar());
        values.put("StartDate", temperatureInfo.getStartDate());
        values.put("time", temperatureInfo.getTime());
        // type is stored with the readings and read back by both temperature queries.
        values.put("type", temperatureInfo.getType());
        values.put("body_surface_temperature", temperatureInfo.getBodySurfaceTemperature());
        values.put("body_temperature", temperatureInfo.getBodyTemperature());
        values.put("ambient_temperature", temperatureInfo.getAmbientTemperature());
        if (exist) {
            this.database.update("temperature_table", values, "StartDate=?", new String[]{String.valueOf(temperatureInfo.getStartDate())});
        } else {
            this.database.insert("temperature_table", "id", values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查询所有呼吸数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public synchronized List<BreatheInfo> queryBreatheAll(String order) {
        // Same as the no-argument version, except that the direction comes from sanitizeOrder; for
        // example, " DESC" lists the highest StartDate value first.
        List<BreatheInfo> breatheInfoList = new ArrayList<>();
        String safeOrder = sanitizeOrder(order);
        boolean exist = false;
        Cursor cursor = null;
        try {
            // The sanitized suffix is appended to the column name; anything other than the two
            // accepted forms has already been replaced with ascending.
            cursor = this.database.query("breathe_table", null, null, null, "StartDate", null, "StartDate" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int breatheValue = cursor.getInt(cursor.getColumnIndex("breathe_value"));
                    breatheInfoList.add(new BreatheInfo(calendar, startDate, time, breatheValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return breatheInfoList;
    }

    /**
     * 查询某一天的呼吸数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public synchronized List<BreatheInfo> queryBreatheDate(String calendar, String order) {
        // One day's breathing values with a caller-chosen direction, one per StartDate.
        List<BreatheInfo> breatheInfoList = new ArrayList<>();
        String safeOrder = sanitizeOrder(order);
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("breathe_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "StartDate", null, "StartDate" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int breatheValue = cursor.getInt(cursor.getColumnIndex("breathe_value"));
                    breatheInfoList.add(new BreatheInfo(calendar, startDate, time, breatheValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return breatheInfoList;
    }

    /**
     * 查询所有血氧数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public synchronized List<OxygenInfo> queryOxygenAll(String order) {
        // Same as queryOxygenAll with no argument, but with a caller-chosen direction that passes
        // through sanitizeOrder.
        List<OxygenInfo> oxygenInfoList = new ArrayList<>();
        String safeOrder = sanitizeOrder(order);
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("oxygen_table", null, null, null, "StartDate", null, "StartDate" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String calendar = cursor.getString(cursor.getColumnIndex("calendar"));
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int oxygenValue = cursor.getInt(cursor.getColumnIndex("oxygen_value"));
                    oxygenInfoList.add(new OxygenInfo(calendar, startDate, time, oxygenValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return oxygenInfoList;
    }

    /**
     * 查询某一天的血氧数据
     *
     * @param order 排序 升序或降序 错误值为升序
     */
    public synchronized List<OxygenInfo> queryOxygenDate(String calendar, String order) {
        // One day's oxygen values, one per StartDate, sorted in the sanitized direction.
        List<OxygenInfo> oxygenInfoList = new ArrayList<>();
        String safeOrder = sanitizeOrder(order);
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Calendar is bound and the direction is concatenated only after sanitizing, so only "
            // ASC", " DESC" or their case variants reach the SQL.
            cursor = this.database.query("oxygen_table", null, "calendar=?", new String[]{String.valueOf(calendar)}, "StartDate", null, "StartDate" + safeOrder);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
        }
        if (exist) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int oxygenValue = cursor.getInt(cursor.getColumnIndex("oxygen_value"));
                    oxygenInfoList.add(new OxygenInfo(calendar, startDate, time, oxygenValue));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return oxygenInfoList;
    }
}
