/*
 * Keeps one process-wide list of album items for the full-screen viewer. setData stores a copy of
 * the list, or null for null, and clear drops it, so getCachePhotos returns null until data is set
 * again.
 */
package app.core;

import com.torsazo.tickids.proto.McloudContactProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The album items the gallery hands to its full-screen viewer.
 */
public class PhotoCache {
    private static final PhotoCache INSTANCE = new PhotoCache();

    public List<McloudContactProto.UploadData> photos;

    public static PhotoCache getInstance() {
        return INSTANCE;
    }

    public void setData(List<McloudContactProto.UploadData> data) {
        photos = data == null ? null : new ArrayList<>(data);
    }

    public List<McloudContactProto.UploadData> getCachePhotos() {
        return photos;
    }

    public void clear() {
        photos = null;
    }
}
