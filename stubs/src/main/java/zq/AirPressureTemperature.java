package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class AirPressureTemperature {
    private String calendar;
    private int time;
    private int airPressure;
    private int temperature;

    public AirPressureTemperature(String calendar, int time, int airPressure, int temperature) {
        this.calendar = calendar;
        this.time = time;
        this.airPressure = airPressure;
        this.temperature = temperature;
    }

    public int getAirPressure() {
        return airPressure;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTime() {
        return time;
    }
}
