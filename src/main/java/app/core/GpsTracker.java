/*
 * Shows a workout's track on a map view and can draw that view into a bitmap. The latest point
 * list is always cached, but it only reaches the map while not paused; resume pushes the cached
 * list again, so updates that arrive while paused are not lost. release drops the cache and clears
 * the map track, so a later resume restores nothing. The tracking flag is only stored here.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.List;

/**
 * Shows a workout's GPS track on its map while the screen is resumed.
 */
public class GpsTracker {
    public final Context context;
    public final MapHelper mapHelper;
    public final SportType sportType;
    /**
     * Latest track handed to setPoints; null until the first call and after release.
     */
    private List points;
    private boolean paused;
    public boolean tracking;

    /** Takes a picture of the map. */
    public interface SnapshotSource {
        void requestSnapshot(SnapshotReady ready);
    }

    public interface SnapshotReady {
        void onSnapshot(Bitmap bitmap);
    }


    public GpsTracker(Context context, MapHelper mapHelper, SportType sportType) {
        this.context = context;
        this.mapHelper = mapHelper;
        this.sportType = sportType;
    }

    @SuppressWarnings("unchecked")
    public void setPoints(List points) {
        this.points = points;
        // While paused, the list is only cached; resume passes it on.
        if (!paused) {
            mapHelper.setTrack(points);
        }
    }

    public void setTrack(List points) {
        setPoints(points);
    }

    public SnapshotSource getSnapshotSource() {
        // Each call returns a new reference bound to this tracker; the answer is delivered
        // synchronously, within requestSnapshot.
        return this::takeSnapshot;
    }

    /** Draws the map view as it is shown; null while it has no size. */
    private void takeSnapshot(SnapshotReady ready) {
        View view = mapHelper.getView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view answers null
        // instead.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            ready.onSnapshot(null);
            return;
        }
        // Uses four bytes per pixel, so a 1080 by 720 view takes about 3.1 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ready.onSnapshot(bitmap);
    }

    /** Whether the map follows the track. */
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public void pause() {
        paused = true;
    }

    @SuppressWarnings("unchecked")
    public void resume() {
        paused = false;
        // Null after release or before any points, so nothing is pushed then.
        if (points != null) {
            mapHelper.setTrack(points);
        }
    }

    public void release() {
        points = null;
        // Hands null to the map as the empty track.
        mapHelper.setTrack(null);
    }
}
