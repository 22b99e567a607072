/*
 * Keeps one observable subject per part of a stored workout, so a detail screen can subscribe
 * before anything loads. start parses sportId as a long, reads the record from SportRecords and
 * publishes each part. It then publishes a list to loadFinished whether or not a workout was
 * found. delete parses the same id and publishes its outcome. imperial and userProfile are held
 * for the view; start and delete don't read them.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * View model of the workout detail: start loads the stored workout "sportId" and hands its
 * summary and series to the observers, then reports the load finished; delete removes it and
 * reports true on deleted().
 */
public class SportDetailViewModel extends ViewModelBase {
    public final String sportId;
    public boolean imperial;
    public HeartRateProfile userProfile;
    /**
     * Typed as Iterable: it holds just the workout when found, and an empty list otherwise, so
     * observers tell a miss by emptiness.
     */
    private final ObservableSubject<Iterable> loadFinished = new ObservableSubject<>();
    private final ObservableSubject<SportSummary> summary = new ObservableSubject<>();
    /**
     * The series subjects use raw List types; the element type is whatever the workout record
     * holds.
     */
    private final ObservableSubject<List> heartRates = new ObservableSubject<>();
    private final ObservableSubject<List> strides = new ObservableSubject<>();
    private final ObservableSubject<List> cadences = new ObservableSubject<>();
    private final ObservableSubject<List> trips = new ObservableSubject<>();
    private final ObservableSubject<List> paces = new ObservableSubject<>();
    private final ObservableSubject<List> speeds = new ObservableSubject<>();
    private final ObservableSubject<List> track = new ObservableSubject<>();
    private final ObservableSubject<List> swimSegments = new ObservableSubject<>();
    private final ObservableSubject<List> swimLaps = new ObservableSubject<>();
    private final ObservableSubject<Boolean> deleted = new ObservableSubject<>();

    /**
     * sportId is kept as text and parsed on each call, so a non-numeric id only fails inside start
     * or delete.
     */
    public SportDetailViewModel(String sportId) {
        this.sportId = sportId;
    }

    public void setImperial(boolean imperial) {
        this.imperial = imperial;
    }

    public void setUserProfile(HeartRateProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public void start() {
        SportRecords.Workout workout = null;
        try {
            // A non-numeric id such as "abc" is logged, and workout stays null, which ends the
            // same way as a record that isn't stored.
            workout = SportRecords.get(Long.parseLong(sportId));
        } catch (NumberFormatException e) {
            Logger.warn("SportDetailViewModel", "bad sport id %s", sportId);
        }
        List<Object> loaded = new ArrayList<>();
        // Every part is published before loadFinished, in field order.
        if (workout != null) {
            ObservableSubjects.publish(summary, workout.summary);
            ObservableSubjects.publish(heartRates, workout.heartRates);
            ObservableSubjects.publish(strides, workout.strides);
            ObservableSubjects.publish(cadences, workout.cadences);
            ObservableSubjects.publish(trips, workout.trips);
            ObservableSubjects.publish(paces, workout.paces);
            ObservableSubjects.publish(speeds, workout.speeds);
            ObservableSubjects.publish(track, workout.track);
            ObservableSubjects.publish(swimSegments, workout.swimSegments);
            ObservableSubjects.publish(swimLaps, workout.swimLaps);
            loaded.add(workout);
        }
        // Reached on every path, so a screen waiting on loadFinished always gets an answer.
        ObservableSubjects.publish(loadFinished, loaded);
    }

    public void delete() {
        // Starts false, so a bad id publishes false on deleted, and so does a false from
        // SportRecords.delete.
        boolean done = false;
        try {
            done = SportRecords.delete(Long.parseLong(sportId));
        } catch (NumberFormatException e) {
            Logger.warn("SportDetailViewModel", "bad sport id %s", sportId);
        }
        // Published on every path, like loadFinished in start.
        ObservableSubjects.publish(deleted, done);
    }

    /**
     * The subjects themselves are returned, so observers attach to the same instances that start
     * and delete publish on.
     */
    public ObservableSubject<Iterable> loadFinished() {
        return loadFinished;
    }

    public ObservableSubject<SportSummary> summary() {
        return summary;
    }

    public ObservableSubject<List> heartRates() {
        return heartRates;
    }

    public ObservableSubject<List> strides() {
        return strides;
    }

    public ObservableSubject<List> cadences() {
        return cadences;
    }

    public ObservableSubject<List> trips() {
        return trips;
    }

    public ObservableSubject<List> paces() {
        return paces;
    }

    public ObservableSubject<List> speeds() {
        return speeds;
    }

    public ObservableSubject<List> track() {
        return track;
    }

    public ObservableSubject<List> swimSegments() {
        return swimSegments;
    }

    public ObservableSubject<List> swimLaps() {
        return swimLaps;
    }

    public ObservableSubject<Boolean> deleted() {
        return deleted;
    }
}
