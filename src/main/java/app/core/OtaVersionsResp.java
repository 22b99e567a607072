package app.core;

import java.util.List;

/**
 * The system versions released on a watch's channel, newest first.
 */
public class OtaVersionsResp {
    public List<VersionItem> versions;

    public static class VersionItem {
        public String name;
        public String createDateStr;
        public String changelog;
    }
}
