package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of a server reply: err_code 0 is success, err_msg explains a failure, data carries the
 * payload.
 */
public class ApiResponse<T> {

    @SerializedName("status")
    public String status;

    @SerializedName("err_code")
    public int errCode;

    @SerializedName("err_msg")
    public String errMsg;

    @SerializedName("data")
    public T data;
}
