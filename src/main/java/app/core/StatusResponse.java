package app.core;

import java.util.ArrayList;

/**
 * The user's zones.
 */
public class StatusResponse extends ApiResponse2 {
    public ArrayList<String> zones = new ArrayList<>();
}
