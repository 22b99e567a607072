package app.core;

/**
 * A watch face's preview image sent by the watch on /tic_watchface_market/get_image (JSON):
 * the face's id, package and class, the list it belongs to (watchType), an address or the bytes.
 */
public class WatchFaceImage {
    public String id;
    public String packageName;
    public String className;
    public String watchType;
    public String previewUrl;
    public byte[] bytes;

    public byte[] getImageBytes() {
        return bytes;
    }
}
