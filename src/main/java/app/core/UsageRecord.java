package app.core;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One usage record of the band's local database (usage_record), stamped with the uptime it was made.
 */
@Entity(tableName = "usage_record")
public class UsageRecord {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long time;
}
