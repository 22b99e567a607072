/*
 * Caches each kid's SettingResp in a concurrent map and mirrors it to preferences as Base64 text
 * of the protobuf bytes, keyed by kid id. Reads try the map first, then decode the stored text and
 * put the result back in the map. If both are missing, a read falls back to a fresh setting that
 * carries only the kid id, so callers never get null. getSetting and getSettings are the same read
 * under two names.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.proto.SettingProto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last watch settings the server sent for each kid, kept in memory and in preferences. A kid
 * with nothing stored reads as an empty setting of that kid.
 */
public class SettingsClient {
    private static final String STORE = "kids_watch_settings";
    private static final SettingsClient INSTANCE = new SettingsClient();

    public final Map<String, SettingProto.SettingResp> settings = new ConcurrentHashMap<>();

    public static SettingsClient getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps a successful response; a failed one changes nothing.
     */
    public void handleResponse(SettingProto.SettingResp response) {
        if (response != null && response.getErrCode() == 0) {
            saveSetting(response);
        }
    }

    public void saveSetting(SettingProto.SettingResp setting) {
        String kidsId = setting.getSetting().getKidsId();
        // A setting without a kid id has no key, so it is dropped and neither the map nor
        // preferences change.
        if (TextUtils.isEmpty(kidsId)) {
            return;
        }
        settings.put(kidsId, setting);
        // NO_WRAP keeps the text on one line, and the read side decodes with the same flag.
        Prefs.putString(AppContext.get(), STORE, kidsId,
                Base64.encodeToString(setting.toByteArray(), Base64.NO_WRAP));
    }

    public SettingProto.SettingResp getCachedSetting(String kidsId) {
        SettingProto.SettingResp setting = kidsId == null ? null : settings.get(kidsId);
        if (setting == null && kidsId != null) {
            String stored = Prefs.getString(AppContext.get(), STORE, kidsId, null);
            if (stored != null) {
                try {
                    setting = SettingProto.SettingResp.parseFrom(Base64.decode(stored, Base64.NO_WRAP));
                    // Put back in the map so the next read of this kid skips the decode.
                    settings.put(kidsId, setting);
                } catch (InvalidProtocolBufferException e) {
                    // An unreadable stored value is logged and treated as missing, so the empty
                    // default below is returned while the bad text stays in preferences.
                    Logger.error("SettingsClient", "bad stored setting", e);
                }
            }
        }
        if (setting == null) {
            // A null or unknown kid gets a new object on each call that is not cached; for null
            // the kid id is the empty string.
            setting = SettingProto.SettingResp.newBuilder()
                    .setSetting(SettingProto.Setting.newBuilder().setKidsId(kidsId == null ? "" : kidsId))
                    .build();
        }
        return setting;
    }

    public SettingProto.SettingResp getSetting(String kidsId) {
        return getCachedSetting(kidsId);
    }

    public SettingProto.SettingResp getSettings(String kidsId) {
        return getCachedSetting(kidsId);
    }
}
