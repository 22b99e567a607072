package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class TemperatureInfo {
    private int type;
    private String calendar;
    private String startDate;
    private int time;
    private float bodySurfaceTemperature;
    private float bodyTemperature;
    private float ambientTemperature;

    public TemperatureInfo(int type, String calendar, String startDate, int time, float bodySurfaceTemperature, float bodyTemperature, float ambientTemperature) {
        this.type = type;
        this.calendar = calendar;
        this.startDate = startDate;
        this.time = time;
        this.bodySurfaceTemperature = bodySurfaceTemperature;
        this.bodyTemperature = bodyTemperature;
        this.ambientTemperature = ambientTemperature;
    }

    public float getAmbientTemperature() {
        return ambientTemperature;
    }

    public float getBodySurfaceTemperature() {
        return bodySurfaceTemperature;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
