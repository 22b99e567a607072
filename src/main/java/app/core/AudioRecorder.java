package app.core;

/**
 * The recorder of a translation run that UserConfig holds; nothing calls a member of it.
 */
public class AudioRecorder {
}
