package app.core;

/**
 * Presenter of the lite-watch settings screens. The screens keep their values in WatchLiteSettings
 * and send them through WatchCommander themselves, so it holds no state of its own.
 */
public class SettingsPresenter {
}
