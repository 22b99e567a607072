package app.core;

import com.torsazo.android.common.json.JsonBean;

public class VersionInfo implements JsonBean {

    /**
     * type starts as "android", and version stays null until it is assigned.
     */
    public String type = "android";

    public String version;

    public String versionName;

    public int versionNumber;
}
