package app.core;

import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.List;

/**
 * Helpers over sleep records.
 */
public final class SleepDataHelper {
    private SleepDataHelper() {
    }

    /** The night's stages, or null without a record. */
    public static List<SleepSegment> getSegments(SleepRecord record) {
        return record == null ? null : record.getSegments();
    }
}
