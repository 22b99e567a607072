package app.core;

/**
 * The earbuds' audio recording held by UserConfig.
 */
public interface AudioRecorder {
}
