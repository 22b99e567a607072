package app.core;

public class SchedulerProvider {
    public static SchedulerProvider instance;

    /**
     * Created lazily on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider();
        }
        return instance;
    }

    public Scheduler getIoScheduler() {
        return IoScheduler.get();
    }

    public Scheduler getUiScheduler() {
        return AndroidScheduler.get();
    }
}
