package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a new plug timer: the id the cloud gave its schedule.
 */
public class AddTimerResponse extends SmartHomeResponse {
    @SerializedName("schedule_id")
    public int scheduleId;
}
