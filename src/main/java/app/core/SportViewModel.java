/*
 * Loads one day's step data for the watch that setDeviceInfo stored, and keeps a step goal.
 * loadSportData asks the cloud client for the day, and its map turns the reply into DayData. When
 * the reply fails or has no goal, the mapping uses targetSteps instead. Loading the current day
 * writes its goal back into targetSteps, so later fallbacks use it.
 */
package app.core;

import android.app.Application;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.ui.calendarview.Calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * A kid's steps of a day from the kids-watch cloud: steps, goal, distance, calories and the
 * steps per time of the day.
 */
public class SportViewModel extends BaseViewModel {
    public DeviceInfo deviceInfo;
    /**
     * This goal is used until a reply for the current day supplies a positive one.
     */
    public int targetSteps = 3000;
    public int todaySteps;

    public static class DayData {
        public int steps;
        public int targetSteps;
        public float distance;
        public float calories;
        public List<FitnessGoalProto.StepRecord> stepRecords = new ArrayList<>();
    }

    public SportViewModel(Application application) {
        super(application);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getKidsId() {
        return deviceInfo == null ? null : deviceInfo.kidsId;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public void setTodaySteps(int steps) {
        todaySteps = steps;
    }

    /** Today, as the day first shown. */
    public Observable<Calendar> loadCurrentDate() {
        return Observable.fromCallable(CalendarUtils::today);
    }

    public Observable<DayData> loadSportData(Calendar calendar) {
        // The day is sent as eight digits (year, month, day), taken from the calendar's start of
        // day.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(calendar.getTimeOfDayStart()));
        // The request runs on the io scheduler. Because observeOn comes before map, the mapping
        // and the targetSteps update run on the main thread.
        return NezhaClient.getInstance().getFitnessGoal(getKidsId(), date)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(resp -> {
                    DayData data = new DayData();
                    // A null reply or a non-zero errCode leaves steps, distance and calories at 0
                    // and the step list empty.
                    if (resp != null && resp.getErrCode() == 0) {
                        data.steps = resp.getSteps();
                        data.targetSteps = resp.getStepsGoal() > 0 ? resp.getStepsGoal() : targetSteps;
                        data.distance = resp.getDistance();
                        data.calories = resp.getCalories();
                        data.stepRecords.addAll(resp.getStepRecordList());
                    } else {
                        data.targetSteps = targetSteps;
                    }
                    if (calendar.isCurrentDay()) {
                        targetSteps = data.targetSteps;
                    }
                    return data;
                });
    }
}
