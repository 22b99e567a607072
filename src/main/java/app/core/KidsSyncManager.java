/*
 * Keeps one watermark per kid in the preferences store: the newest push-record timestamp already
 * saved. sync(kidsId) asks the server for the records after that watermark. Each record is saved
 * as a message and dispatched to listeners in list order, and then the watermark moves forward. A
 * failed request is only logged.
 */
package app.core;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaNotiProto;

/**
 * Brings the kids-watch push records the app missed into the local message store, for every bound
 * watch, from the newest record already synced on, and hands each to the screens listening.
 */
public class KidsSyncManager {
    private static final String TAG = "KidsSyncManager";
    private static final String STORE = "kids_watch_sync";
    private static final KidsSyncManager INSTANCE = new KidsSyncManager();

    public static KidsSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        for (DeviceInfo device : WatchDeviceManager.getInstance(AppContext.get()).getDevices()) {
            sync(device.kidsId);
        }
    }

    public void sync(final String kidsId) {
        // 0 when this kid has never been synced, so the first request starts from the beginning.
        final long since = Prefs.getLong(AppContext.get(), STORE, kidsId, 0L);
        NezhaClient.getInstance().getPushRecords(UserSession.getToken(), kidsId, since)
                .subscribe(resp -> {
                    // An error response returns before the watermark is written, so the next sync
                    // asks from the same point again.
                    if (resp == null || resp.getErrCode() != 0) {
                        return;
                    }
                    long newest = since;
                    for (NezhaNotiProto.PushRecord record : resp.getPushRecordList()) {
                        MessageUtils.saveMessage(AppContext.get(), record.getKidsId(), record.getPath(),
                                record.getPayload(), record.getMsgId(), record.getTimestamp(), true);
                        KidsMessageDispatcher.getInstance().dispatch(record.getKidsId(), record.getPath(), record.getPayload());
                        // For example, with since = 100 and records stamped 150 and 120, newest
                        // ends at 150.
                        newest = Math.max(newest, record.getTimestamp());
                    }
                    // Also written when the list is empty; the value then stays unchanged.
                    Prefs.putLong(AppContext.get(), STORE, kidsId, newest);
                }, e -> Logger.error(TAG, "sync of " + kidsId + " failed", e));
    }
}
