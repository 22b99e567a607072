package app.core;

import com.torsatec.penblesdk.entity.BleDevice;

/**
 * The recorder over Wi-Fi: joining its hotspot for a bound pen, and the file commands.
 */
public interface WifiEventSink {
    void setListener(WifiEventListener listener);

    /**
     * Joins the hotspot of a bound pen; identifier is the token the phone gives it.
     */
    void onDeviceFound(String identifier, BleDevice device);

    boolean isReady();

    boolean isWifiConnected();

    boolean enableWifi(boolean enable);

    void getFileList(long sessionId, boolean isPage, WifiResponseCallback<FileListResponse> callback);

    void requestFile(long sessionId, int file, int offset, int size, WifiResponseCallback<FileStatusResponse> statusCallback,
                     WifiResponseCallback<FileContentResponse> contentCallback);

    void deleteFile(long sessionId, int file, WifiResponseCallback<FileDeleteResponse> callback);
}
