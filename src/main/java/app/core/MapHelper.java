/*
 * Shows a workout track as a line. The constructor adds a full-size TrackView to the container,
 * and setTrack copies the points into that view and requests a redraw. onDraw then scales the
 * points to fit the view.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a workout: the GPS track drawn as a line fitted into the container (no map tiles).
 */
public class MapHelper {
    private final TrackView view;

    public MapHelper(ViewGroup container) {
        view = new TrackView(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return view;
    }

    public void setTrack(List<SportRecords.TrackPoint> points) {
        // Stores a copy, so later changes to the caller's list don't change the drawn track; null
        // becomes an empty list.
        view.points = points != null ? new ArrayList<>(points) : new ArrayList<>();
        view.invalidate();
    }

    /**
     * Returns the view's own list, not a copy.
     */
    public List<SportRecords.TrackPoint> getTrack() {
        return view.points;
    }

    static class TrackView extends View {
        List<SportRecords.TrackPoint> points = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        TrackView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            paint.setColor(Color.rgb(0x2e, 0xb8, 0x4f));
            setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With fewer than two points, only the grey background is drawn.
            if (points.size() < 2) {
                return;
            }
            // The bounds start at the opposite ends of the valid ranges, so the first point sets
            // all four.
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (SportRecords.TrackPoint p : points) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLon = Math.min(minLon, p.longitude);
                maxLon = Math.max(maxLon, p.longitude);
            }
            // The larger of the two spans scales both axes, which keeps the track's proportions.
            // The floor of 1e-6 avoids dividing by zero when all points coincide.
            double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-6);
            // The larger span fills 80% of the shorter side: in a 1000×600 view that is 480
            // pixels, centred.
            float size = Math.min(getWidth(), getHeight()) * 0.8f;
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                SportRecords.TrackPoint p = points.get(i);
                // Places each point relative to the centre of the bounding box. For example, with
                // a span of 0.01 and a size of 480, a point 0.005 east of the centre lands 240
                // pixels right of the view's centre.
                float x = getWidth() / 2f + (float) ((p.longitude - (minLon + maxLon) / 2) / span * size);
                // y is subtracted because latitude grows northward while screen y grows downward.
                float y = getHeight() / 2f - (float) ((p.latitude - (minLat + maxLat) / 2) / span * size);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
