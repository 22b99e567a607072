package app.core;

/**
 * Answer to the app version check.
 */
public class AppVersionResponse extends SmartHomeResponse {
}
