/*
 * Carries the user's zones as a list of strings, empty by default.
 */
package app.core;

import java.util.ArrayList;

/**
 * The user's zones.
 */
public class StatusResponse extends SmartHomeResponse {
    public ArrayList<String> zones = new ArrayList<>();
}
