package app.core;

/**
 * Where a tap leads: target 1 is a web page, others an app link opened by the system.
 */
public class LinkAction {
    public static final int TARGET_WEB = 1;

    public int target;
    public String link;
}
