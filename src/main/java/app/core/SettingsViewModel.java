package app.core;

/**
 * View model of the lite-watch settings screens that store their switches in WatchLiteSettings.
 */
public class SettingsViewModel extends BaseViewModel {
}
