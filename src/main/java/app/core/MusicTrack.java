/*
 * Holds one audio track's metadata for JSON mapping with fastjson; each field is bound to a JSON
 * key by @JSONField, and create fills all seven fields in one call.
 */
package app.core;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class MusicTrack {
    @JSONField(name = "album")
    public String album;
    @JSONField(name = "artist")
    public String artist;
    /**
     * The JSON key is "createAt", not the Java field name.
     */
    @JSONField(name = "createAt")
    public Date createdAt;
    @JSONField(name = "duration")
    public long duration;
    @JSONField(name = "path")
    public String path;
    @JSONField(name = "size")
    public long size;
    @JSONField(name = "title")
    public String title;

    public static MusicTrack create(String path, String title, String artist, String album, long duration, long size, Date createdAt) {
        MusicTrack track = new MusicTrack();
        track.path = path;
        track.title = title;
        track.artist = artist;
        track.album = album;
        track.duration = duration;
        track.size = size;
        track.createdAt = createdAt;
        return track;
    }
}
