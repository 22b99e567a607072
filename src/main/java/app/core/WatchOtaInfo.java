package app.core;

import com.google.gson.Gson;

/**
 * What a kids watch reports of its system: version, update channel, whether it updates by
 * itself and the state of an update (2 downloading, 3 waiting, 4 paused, 5 done, 6 installing,
 * 7 failed).
 */
public class WatchOtaInfo {
    public int stateType;
    public String versionName;
    public int versionNum;
    public String channel;
    public boolean isAutoUpdate;

    /** Null when the text is not such a report. */
    public static WatchOtaInfo parse(String json) {
        try {
            return new Gson().fromJson(json, WatchOtaInfo.class);
        } catch (RuntimeException e) {
            Logger.error("WatchOtaInfo", "bad watch info", e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "WatchOtaInfo{stateType=" + stateType + ", versionName='" + versionName + "', versionNum=" + versionNum
                + ", channel='" + channel + "', isAutoUpdate=" + isAutoUpdate + '}';
    }
}
