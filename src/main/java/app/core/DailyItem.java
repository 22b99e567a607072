package app.core;

import com.torsazo.tickids.view.PointType;

/**
 * One row of a kid's daily report: its kind (type, see ItemTypes), the data it shows, and where
 * it sits in a day group.
 */
public class DailyItem {
    public int type;
    public Object data;
    public String kidId;
    public PointType pointType;
}
