package app.core;

/**
 * Start and stop hooks for a controller, declared as one pair.
 */
public interface Controller {

    /**
     * Call to start the controller.
     */
    void onStart();

    /**
     * Call to stop the controller.
     */
    void onStop();
}
