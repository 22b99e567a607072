/*
 * Gson model of a history response. It holds a list of records; each record has an id, a
 * timestamp, and content made of source text, translated text and an audio URL.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the translation history of one widget, newest first.
 */
public class HistoryRecordResponse {

    /**
     * Gson builds this class through its no-arg constructor, so a response with no "records" key
     * keeps this empty list. An explicit JSON null replaces it with null.
     */
    @SerializedName("records")
    public List<Record> records = new ArrayList<>();

    public List<Record> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "HistoryRecordResponse{records=" + records + '}';
    }

    public static class Record {
        @SerializedName("id")
        public int id;
        @SerializedName("timestamp")
        public long timestamp;
        @SerializedName("content")
        public Content content;

        public int getId() { return id; }
        public long getTimestamp() { return timestamp; }
        public Content getContent() { return content; }

        @Override
        public String toString() {
            // The text leaves out the timestamp. The content part prints in Content's "source ->
            // translated" form.
            return "Record{id=" + id + ", content=" + content + '}';
        }
    }

    public static class Content {
        @SerializedName("source_text")
        public String sourceText;
        @SerializedName("translated_text")
        public String translatedText;
        @SerializedName("audio_url")
        public String audioUrl;

        public String getSourceText() { return sourceText; }
        public String getTranslatedText() { return translatedText; }
        public String getAudioUrl() { return audioUrl; }

        @Override
        public String toString() {
            // A null text prints as "null". For example, a record with no translation gives "hello
            // -> null".
            return sourceText + " -> " + translatedText;
        }
    }
}
