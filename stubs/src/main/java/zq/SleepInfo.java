/*
 * Filled through thirteen setters, one per field; only total, deep and light sleep times can be
 * read back, and the arrays and stage list are kept as passed.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class SleepInfo {
    private int activeTime;
    private int[] durationArray;
    private int endTime;
    private java.util.List<SleepStage> sleepStageList;
    private int deepTime;
    private String calendar;
    private int activeCount;
    private int sleepTotalTime;
    private int lightTime;
    private int startTime;
    private int[] statusArray;
    private int[] timePointArray;
    private int remTime;

    public SleepInfo() {

    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public void setDeepTime(int deepTime) {
        this.deepTime = deepTime;
    }

    public void setDurationArray(int[] durationArray) {
        this.durationArray = durationArray;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public void setRemTime(int remTime) {
        this.remTime = remTime;
    }

    public void setSleepStageList(java.util.List<SleepStage> sleepStageList) {
        this.sleepStageList = sleepStageList;
    }

    public void setSleepTotalTime(int sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStatusArray(int[] statusArray) {
        this.statusArray = statusArray;
    }

    public void setTimePointArray(int[] timePointArray) {
        this.timePointArray = timePointArray;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }
}
