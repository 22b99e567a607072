package app.core;

import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's smart-home routines (scenes) as last loaded, shared by the home card, the routine
 * list and the device tab; listeners hear when the list is replaced.
 */
public final class RoutineManager {

    public interface RoutineListener {
        void onRoutinesChanged();
    }

    private static final RoutineManager INSTANCE = new RoutineManager();

    public final List<ScenariosItem> routines = new ArrayList<>();
    public final List<RoutineListener> listeners = new CopyOnWriteArrayList<>();

    private RoutineManager() {
    }

    public static RoutineManager getInstance() {
        return INSTANCE;
    }

    /**
     * A copy, so callers can keep it while the list is replaced.
     */
    public List<ScenariosItem> getRoutines() {
        synchronized (routines) {
            return new ArrayList<>(routines);
        }
    }

    /**
     * Replaces the list with a freshly loaded one and tells every listener.
     */
    public void setRoutines(List<ScenariosItem> loaded) {
        synchronized (routines) {
            routines.clear();
            if (loaded != null) {
                routines.addAll(loaded);
            }
        }
        for (RoutineListener listener : listeners) {
            listener.onRoutinesChanged();
        }
    }

    public void addListener(RoutineListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RoutineListener listener) {
        listeners.remove(listener);
    }
}
