package app.core;

import java.util.List;

/**
 * A synced batch of points of one type (DataType type code) from one watch.
 */
public class PointsRecord extends SyncMessage {
    public int type;
    public List<DataPoint> points;
}
