package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.routine.RoutineCardFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's smart-home routines (scenes) as last loaded, shared by the home card, the routine
 * list and the device tab; listeners hear when the list is replaced.
 */
public final class RoutineManager implements DeviceManager {

    public interface RoutineListener {
        void onRoutinesChanged();
    }

    private static final RoutineManager INSTANCE = new RoutineManager();

    public final List<ScenariosItem> routines = new ArrayList<>();
    public final List<RoutineListener> listeners = new CopyOnWriteArrayList<>();

    public boolean receiverRegistered;

    public final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.LOGOUT".equals(intent.getAction())) {
                setRoutines(new ArrayList<>());
            } else {
                loadRoutines();
            }
        }
    };

    private RoutineManager() {
    }

    @Override
    public String getDeviceType() {
        return "routine";
    }

    /**
     * Loads the routines at start, again whenever one is saved or removed
     * ("action.IOT_SCENE_CHANGED") and on sign-in ("action.LOGIN"); empties them on logout
     * ("action.LOGOUT").
     */
    @Override
    public void init(Application application) {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter("action.IOT_SCENE_CHANGED");
            filter.addAction("action.LOGIN");
            filter.addAction("action.LOGOUT");
            LocalBroadcastManager.getInstance(application).registerReceiver(changeReceiver, filter);
        }
        loadRoutines();
    }

    /**
     * The routine card shows while there is a routine to run.
     */
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return getRoutines().isEmpty() ? null : RoutineCardFragment.class;
    }

    /**
     * Without a signed-in user nothing is asked.
     */
    public void loadRoutines() {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            return;
        }
        ScenarioApi.getInstance().list()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        setRoutines(response.getData());
                    }
                }, throwable -> Logger.error("RoutineManager", "load routines error : ", throwable));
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
