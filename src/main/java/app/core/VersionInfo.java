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

    /**
     * The firmware the server offers: its number, download address (empty when the device is up
     * to date), size in bytes and release notes.
     */
    public int number;

    public String url;

    public long size;

    public String description;
}
