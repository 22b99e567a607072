package app.core;

/**
 * Hears a DownloadTask; both calls do nothing unless overridden.
 */
public abstract class DownloadCallbackBase {

    public void onCompleted(DownloadTask task) {
    }

    public void onFailed(DownloadTask task, Exception error) {
    }
}
