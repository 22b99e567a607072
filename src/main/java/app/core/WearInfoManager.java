package app.core;

import com.torsazo.wear.info.WearInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What each paired watch reported about itself, by node id, and which watch is the current one.
 * A watch's info is put here when its reply to "/companion/sync_wear_info" arrives.
 */
public final class WearInfoManager {
    private static final WearInfoManager INSTANCE = new WearInfoManager();

    public final Map<String, WearInfo> wearInfos = new ConcurrentHashMap<>();
    public volatile String currentNodeId;

    private WearInfoManager() {
    }

    public static WearInfoManager getInstance() {
        return INSTANCE;
    }

    public WearInfo getWearInfo(String nodeId) {
        return nodeId == null ? null : wearInfos.get(nodeId);
    }

    public void putWearInfo(String nodeId, WearInfo wearInfo) {
        if (nodeId != null && wearInfo != null) {
            wearInfos.put(nodeId, wearInfo);
        }
    }

    public void removeWearInfo(String nodeId) {
        if (nodeId != null) {
            wearInfos.remove(nodeId);
        }
    }

    public void setCurrentNodeId(String nodeId) {
        currentNodeId = nodeId;
    }

    public WearInfo getWearInfo() {
        return getCurrentWearInfo();
    }

    /**
     * The current watch's info, or null when there is no current watch or it has not reported.
     */
    public WearInfo getCurrentWearInfo() {
        return getWearInfo(currentNodeId);
    }
}
