package helper;

import com.torsazo.companion.sleep.music.bean.PlayInfoBean;

import util.PlayInfoStore;

/**
 * What the sleep-music screens share: the last playback, the album search text and when the
 * current sleep started (elapsed realtime).
 */
public class SleepDataCache {
    private static final SleepDataCache INSTANCE = new SleepDataCache();

    private String searchKey;
    private long sleepStartTime;

    public static SleepDataCache getInstance() {
        return INSTANCE;
    }

    public PlayInfoBean getPlayInfo() {
        return PlayInfoStore.getInstance().get();
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public long getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(long sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }
}
