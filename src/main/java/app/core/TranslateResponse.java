/*
 * Gson fills these fields from the JSON keys named in @SerializedName: status at the top, then
 * data.item with the source and target text, their languages and an audio URL. The toString
 * methods chain from the response through Data to Item for logs.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the conversation translation: the source and translated text of one utterance.
 */
public class TranslateResponse {

    /**
     * Kept as a raw string that nothing here checks, so callers decide what counts as success.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("data")
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through Data.toString, which prints its item; a missing data or item shows
        // as "null".
        return "TranslateResponse{status=" + status + ", data=" + data + '}';
    }

    public static class Data {
        @SerializedName("item")
        public Item item;

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }

        @Override
        public String toString() {
            return "Data{item=" + item + '}';
        }

        /**
         * Result extends this class without adding fields, so a Result can be used wherever an
         * Item is expected.
         */
        public static class Item {
            @SerializedName("src_text")
            public String srcText;
            @SerializedName("dst_text")
            public String dstText;
            @SerializedName("src_lang")
            public String srcLang;
            @SerializedName("dst_lang")
            public String dstLang;
            @SerializedName("audio_url")
            public String audioUrl;

            public String getSrcText() { return srcText; }
            public void setSrcText(String srcText) { this.srcText = srcText; }
            public String getDstText() { return dstText; }
            public void setDstText(String dstText) { this.dstText = dstText; }
            public String getSrcLang() { return srcLang; }
            public void setSrcLang(String srcLang) { this.srcLang = srcLang; }
            public String getDstLang() { return dstLang; }
            public void setDstLang(String dstLang) { this.dstLang = dstLang; }
            public String getAudioUrl() { return audioUrl; }

            @Override
            public String toString() {
                // Leaves out audioUrl. For example, srcLang "en", srcText "hi", dstLang "fr" and
                // dstText "salut" print as Item{en:hi -> fr:salut}.
                return "Item{" + srcLang + ":" + srcText + " -> " + dstLang + ":" + dstText + '}';
            }
        }

        /**
         * One recognised and translated result as the translate screen shows it.
         */
        public static class Result extends Item {
        }
    }
}
