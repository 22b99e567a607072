package app.core;

import android.content.Context;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.List;

/**
 * Shows a workout's GPS track on its map while the screen is resumed.
 */
public class GpsTracker {
    public final Context context;
    public final MapHelper mapHelper;
    public final SportType sportType;
    private List points;
    private boolean paused;

    public GpsTracker(Context context, MapHelper mapHelper, SportType sportType) {
        this.context = context;
        this.mapHelper = mapHelper;
        this.sportType = sportType;
    }

    @SuppressWarnings("unchecked")
    public void setPoints(List points) {
        this.points = points;
        if (!paused) {
            mapHelper.setTrack(points);
        }
    }

    public void setTrack(List points) {
        setPoints(points);
    }

    public void pause() {
        paused = true;
    }

    @SuppressWarnings("unchecked")
    public void resume() {
        paused = false;
        if (points != null) {
            mapHelper.setTrack(points);
        }
    }

    public void release() {
        points = null;
        mapHelper.setTrack(null);
    }
}
