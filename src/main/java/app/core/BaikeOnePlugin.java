/*
 * Turns the "baike_one" plugin's JSON config into a BaikeOneParams and checks that it can be
 * shown. normalizeParams adds aliases to the raw JsonObject: "namecard" is copied to "details" and
 * "linkUrl" to "searchResultUrl". validate then rejects a null result or one missing the Chinese
 * name, the introduction or the web page URL. It fails by throwing AssistantException, whose
 * message names the missing field.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BaikeOnePlugin extends PluginBase.TypedPlugin<Object, BaikeOnePlugin.BaikeOneParams> {

    public BaikeOnePlugin(JsonObject config) {
        super("baike_one", config);
    }

    @Override
    public Type getDataType() {
        return BaikeOneParams.class;
    }

    @Override
    public void normalizeParams(JsonObject config) {
        // Keys are copied, not moved: the original keys stay, and add replaces any "details" or
        // "searchResultUrl" value already present.
        JsonElement nameCard = config.get("namecard");
        if (nameCard != null) {
            config.add("details", nameCard);
        }
        JsonElement linkUrl = config.get("linkUrl");
        if (linkUrl != null) {
            config.add("searchResultUrl", linkUrl);
        }
    }

    @Override
    public void validate(BaikeOneParams result) {
        if (result == null) {
            throw new AssistantException("failed to parse [params]");
        }

        // The title check reads nameZh through getName; nameEn and backgroundUrl are never
        // checked.
        if (StringUtils.isEmpty(result.getName())) {
            throw new AssistantException("no [title]");
        }

        if (StringUtils.isEmpty(result.getIntroduction())) {
            throw new AssistantException("no [introduction]");
        }

        if (StringUtils.isEmpty(result.getWebPageUrl())) {
            throw new AssistantException("no [webPageUrl]");
        }
    }

    public static class BaikeOneParams extends ApiResponse<Object> {

        @SerializedName("nameZh")
        private String nameZh;  // as title

        @SerializedName("nameEn")
        private String nameEn;

        @SerializedName("backgroundUrl")
        private String backgroundUrl;

        @SerializedName("introduction")
        private String introduction;

        @SerializedName("webPageUrl")
        private String webPageUrl;

        public String getName() {
            return nameZh;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }
    }
}
