package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The UTC offsets of a time zone: each entry is [start in seconds since the epoch, offset in
 * seconds], latest first.
 */
public class TimeRuleResponse extends SmartHomeResponse {
    @SerializedName("time_rule")
    public List<List<Long>> timeRule;
}
