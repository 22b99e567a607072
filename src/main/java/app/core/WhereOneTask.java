/*
 * Assistant plugin named "where_one" whose response carries an address, coordinates and an image
 * URL, and which rejects a result lacking the address or image URL.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class WhereOneTask extends PluginBase.TypedPlugin<Void, WhereOneTask.WhereOneResult> {

    public WhereOneTask(JsonObject params) {
        super("where_one", params);
    }

    /**
     * Tells the base class to deserialize the response as WhereOneResult.
     */
    @Override
    public Type getDataType() {
        return WhereOneResult.class;
    }

    public static class WhereOneResult extends ApiResponse<Void> {
        @SerializedName("address")
        private String address;

        @SerializedName("longitude")
        private double longitude;

        @SerializedName("latitude")
        private double latitude;
        @SerializedName("imageUrl")
        private String imageUrl;

        public String getAddress() {
            return address;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Rejects a null result first, then checks the address before the image URL, so only the first
     * problem is reported.
     */
    @Override
    public void validate(WhereOneResult result) {
        if (result == null) {
            throw new AssistantException("failed to query");
        }
        if (StringUtils.isEmpty(result.getAddress())) {
            throw new AssistantException("Address can't be null");
        }
        if (StringUtils.isEmpty(result.getImageUrl())) {
            throw new AssistantException("Image Url can't be null");
        }
    }
}
