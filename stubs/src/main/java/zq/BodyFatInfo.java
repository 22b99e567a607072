/*
 * Keeps sixteen values, all set once by the constructor and stored unchecked, with no getters or
 * setters.
 */
package zq;

/** Stand-in for a record bean of the yc pedometer SDK (vendor SDK, not on Maven Central). */
public class BodyFatInfo {
    private String calendar;
    private String calendarTime;
    private String month;
    private int startTime;
    private float fat;
    private float water;
    private float protein;
    private int bodyBMR;
    private float boneSalt;
    private float muscle;
    private float bodyWeight;
    private int bodyHeight;
    private float bmi;
    private int bodyAge;
    private boolean bodyGender;
    private int score;

    public BodyFatInfo(String calendar, String calendarTime, String month, int startTime, float fat, float water, float protein, int bodyBMR, float boneSalt, float muscle, float bodyWeight, int bodyHeight, float bmi, int bodyAge, boolean bodyGender, int score) {
        this.calendar = calendar;
        this.calendarTime = calendarTime;
        this.month = month;
        this.startTime = startTime;
        this.fat = fat;
        this.water = water;
        this.protein = protein;
        this.bodyBMR = bodyBMR;
        this.boneSalt = boneSalt;
        this.muscle = muscle;
        this.bodyWeight = bodyWeight;
        this.bodyHeight = bodyHeight;
        this.bmi = bmi;
        this.bodyAge = bodyAge;
        this.bodyGender = bodyGender;
        this.score = score;
    }
}
