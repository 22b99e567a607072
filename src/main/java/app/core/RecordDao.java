/*
 * Room DAO that inserts a whole list of usage records in one call.
 */
package app.core;

import androidx.room.Dao;
import androidx.room.Insert;

import java.util.List;

/**
 * Writes usage records (usage_record).
 */
@Dao
public interface RecordDao {
    @Insert
    void insert(List<UsageRecord> records);
}
