package com.torsazo.tickids.data.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One watch app and its two switches (may it run; may it upload data), as the app-control screens
 * pass it between each other.
 */
public class ApplicationBean implements Serializable {
    public String uniqueId;
    public SwitchBean switchX = new SwitchBean();

    public static class SwitchBean implements Serializable {
        public boolean access;
        public boolean dataUpload;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * The switches under the names the server uses.
     */
    public Map<String, Boolean> getSwitchMap() {
        Map<String, Boolean> map = new HashMap<>();
        map.put("access", switchX.access);
        map.put("data_upload", switchX.dataUpload);
        return map;
    }
}
