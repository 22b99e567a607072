/*
 * Singleton that keeps today's DailyStats and exposes its totals to listeners. It observes
 * HealthDataStore's daily data only while at least one listener is registered. Each update picks
 * today's entry from the SparseArray and turns off every listener's loading indicator. requestData
 * asks AppComponent to query today's window.
 */
package app.core;

import android.util.SparseArray;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.subscriptions.CompositeSubscription;

public class HealthDataManager {
    /**
     * volatile supports the double-checked locking in getInstance.
     */
    public static volatile HealthDataManager instance;

    /**
     * Stays null until the first non-empty update; every getter returns 0 while it is null.
     */
    public DailyStats healthData;
    public final List<DataListener> listeners = new ArrayList<>();
    public final CompositeSubscription subscription = new CompositeSubscription();


    public HealthDataManager() {
        RetrofitFactory.create(AppContext.get()).newBuilder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    public static HealthDataManager getInstance() {

        if (HealthDataManager.instance == null) {
            synchronized (HealthDataManager.class) {
                if (HealthDataManager.instance == null) {
                    HealthDataManager.instance = new HealthDataManager();
                }
            }
        }
        return HealthDataManager.instance;
    }

    private void onDataChanged(ObservableSubject s, SparseArray data) {
        updateData(data);
    }

    /**
     * The store subscription is made only when the first listener arrives. The list does not
     * filter duplicates, so adding the same listener twice stores it twice.
     */
    public void addListener(DataListener listener) {
        boolean needSubscribe = listeners.isEmpty();
        listeners.add(listener);
        if (needSubscribe) {
            subscription.add(HealthDataStore.getInstance().observeDailyData(this::onDataChanged));
        }
    }

    /**
     * remove drops one occurrence. clear unsubscribes but leaves the CompositeSubscription usable,
     * so a later addListener can subscribe again.
     */
    public void removeListener(DataListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            subscription.clear();
        }
    }

    public int getCalorie() {
        return healthData != null ? healthData.getTotal(DataType.Calorie) : 0;
    }

    public int getActive() {
        return healthData != null ? healthData.getTotal(DataType.Active) : 0;
    }

    public int getDistance() {
        return healthData != null ? healthData.getTotal(DataType.Distance) : 0;
    }

    public int getExerciseMinutes() {
        return healthData != null ? FrequencyUtil.toMinutes(healthData.getTotal(DataType.Exercise)) : 0;
    }

    public long getDuration() {
        return healthData != null ? healthData.getLastIndex() : 0;
    }

    public int getStep() {
        return healthData != null ? healthData.getTotal(DataType.Step) : 0;
    }

    public void requestData() {
        // Window from the start of today to exactly 24 hours later. For example, a midnight start
        // of T gives an end of T + 86400000 ms, whatever the length of the calendar day.
        long start = TimeUtil.toDayCalendar(System.currentTimeMillis()).getTimeInMillis();
        long end = start + TimeUnit.HOURS.toMillis(24);
        AppComponent.getInstance().query(start, end, null);
    }

    public final void updateData(SparseArray<DailyStats> data) {
        // An empty array is ignored and the previous data kept. If today's index is missing,
        // SparseArray.get returns null, so the getters drop back to 0.
        if (data.size() > 0) {
            healthData = data.get(TimeUtil.todayIndex());
            for (DataListener listener : listeners) {
                listener.setLoadingIndicator(false);
            }
        }
    }

    public boolean isSupported() {
        return true;
    }

}
