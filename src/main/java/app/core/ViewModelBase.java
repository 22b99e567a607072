package app.core;

/**
 * Base of the view models of the detail fragments: start loads what the fragment shows, release
 * lets go of it.
 */
public abstract class ViewModelBase {
    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }
}
