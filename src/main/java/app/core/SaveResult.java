package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to saving a routine: status_code 0 is success.
 */
public class SaveResult {
    @SerializedName("status_code")
    public int statusCode;
}
