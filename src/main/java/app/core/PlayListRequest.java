/*
 * Base for assistant plugins whose payload carries play-list items and a play-list URL; subclasses
 * choose the item type and can check each item with validateItem.
 */
package app.core;

import com.torsazo.assistant.engine.AssistantException;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public abstract class PlayListRequest<E extends PlayListRequest.PlayListItem> extends PluginBase.TypedPlugin<E, PlayListRequest.PlayListPayload<E>> {

    public PlayListRequest(String n, JsonObject p) {
        super(n, p);
    }

    /**
     * Checks title, artist, web page URL and image URL in that order, and throws
     * AssistantException naming the first empty one, so only one missing field is reported per
     * call.
     */
    public void validateItem(E items) {
        if (StringUtils.isEmpty(items.getTitle())) {
            throw new AssistantException("no [title]");
        }
        if (StringUtils.isEmpty(items.getArtist())) {
            throw new AssistantException("no [artist]");
        }
        if (StringUtils.isEmpty(items.getWebPageUrl())) {
            throw new AssistantException("no [webPageUrl]");
        }
        if (StringUtils.isEmpty(items.getImageUrl())) {
            throw new AssistantException("no [imageUrl]");
        }
    }

    /**
     * Response body that extends the item payload with the JSON field playListUrl.
     */
    public static class PlayListPayload<E> extends ApiResponse<E> {
        @SerializedName("playListUrl")
        private String playListUrl;
    }

    /**
     * Item contract read by validateItem; every getter must return a non-empty string for an item
     * to pass.
     */
    public static abstract class PlayListItem {
        public abstract String getTitle();

        public abstract String getArtist();

        public abstract String getWebPageUrl();

        public abstract String getImageUrl();
    }

}
