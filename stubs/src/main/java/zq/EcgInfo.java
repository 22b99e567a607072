/*
 * Keeps thirteen values, all set once by the constructor and stored unchecked, with no getters or
 * setters.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class EcgInfo {
    private String calendar;
    private String calendarTime;
    private int startTime;
    private int averageRate;
    private int ecgHRV;
    private int ecgStrength;
    private int ecgRiskLevel;
    private int ecgFatigueIndex;
    private String ecgSamplingData;
    private int totalCount;
    private int whichPerson;
    private String ecgLabel;
    private String realEcgValueArray;

    public EcgInfo(String calendar, String calendarTime, int startTime, int averageRate, int ecgHRV, int ecgStrength, int ecgRiskLevel, int ecgFatigueIndex, String ecgSamplingData, int totalCount, int whichPerson, String ecgLabel, String realEcgValueArray) {
        this.calendar = calendar;
        this.calendarTime = calendarTime;
        this.startTime = startTime;
        this.averageRate = averageRate;
        this.ecgHRV = ecgHRV;
        this.ecgStrength = ecgStrength;
        this.ecgRiskLevel = ecgRiskLevel;
        this.ecgFatigueIndex = ecgFatigueIndex;
        this.ecgSamplingData = ecgSamplingData;
        this.totalCount = totalCount;
        this.whichPerson = whichPerson;
        this.ecgLabel = ecgLabel;
        this.realEcgValueArray = realEcgValueArray;
    }
}
