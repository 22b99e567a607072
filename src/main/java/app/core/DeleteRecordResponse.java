/*
 * Gson fills status and deleted from the JSON fields of the same names; toString prints both.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to clearing a widget's translation history.
 */
public class DeleteRecordResponse {

    @SerializedName("status")
    public String status;
    /**
     * The count of removed records; it stays 0 when the field is absent.
     */
    @SerializedName("deleted")
    public int deleted;

    @Override
    public String toString() {
        return "DeleteRecordResponse{status=" + status + ", deleted=" + deleted + '}';
    }
}
