package cr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import zq.RunHourDetail;
import zq.SleepSegment;
import zq.WalkDetail;
import zq.WalkHourDetail;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): the detail lists a day's record keeps as JSON arrays; null for no text. */
public final class DetailParser {
    private static final Gson GSON = new Gson();

    private DetailParser() {
    }

    public static ArrayList<RunHourDetail> parseHourDetails(String json) {
        return GSON.fromJson(json, new TypeToken<ArrayList<RunHourDetail>>() { }.getType());
    }

    public static ArrayList<WalkHourDetail> parseRunHourDetails(String json) {
        return GSON.fromJson(json, new TypeToken<ArrayList<WalkHourDetail>>() { }.getType());
    }

    public static ArrayList<WalkDetail> parseWalkHourDetails(String json) {
        return GSON.fromJson(json, new TypeToken<ArrayList<WalkDetail>>() { }.getType());
    }

    public static List<SleepSegment> parseSleepSegments(String json) {
        return GSON.fromJson(json, new TypeToken<List<SleepSegment>>() { }.getType());
    }
}
