/*
 * Keeps each followed kid's profile in two levels: getKid reads the in-memory map first, falls
 * back to the Room table, and puts a database hit into the map. saveKids writes the profile to
 * both levels. The last server response per kid lives only in memory, and clearKidsCache drops
 * only the map entry, so a later getKid reloads the kid from the table. The handled-request set is
 * a plain HashSet, so every access locks on it.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local cache of the kids the user follows: each kid's profile (kept in the `kids` table and in
 * memory) and the last kids response the server sent for it.
 */
public class KidsLocalStore {
    private static final KidsLocalStore INSTANCE = new KidsLocalStore();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why lookups guard null or empty ids
     * first.
     */
    public final Map<String, KidsBean> kids = new ConcurrentHashMap<>();
    public final Map<String, NezhaKidsProto.KidsResp> kidsMessages = new ConcurrentHashMap<>();
    public final Set<String> handledFamilyRequests = new HashSet<>();

    public static KidsLocalStore getInstance() {
        return INSTANCE;
    }

    /**
     * Never null: an unknown kid comes back as an empty bean.
     */
    public KidsBean getKid(String kidsId) {
        // A null or empty id gives a fresh empty bean that is not cached.
        if (TextUtils.isEmpty(kidsId)) {
            return new KidsBean();
        }
        KidsBean bean = kids.get(kidsId);
        if (bean == null) {
            // On a memory miss the table is read on the caller's thread.
            bean = NezhaApiLocator.getInstance().getDatabase().getKidsDao().findByKidsId(kidsId);
            if (bean == null) {
                // Misses are not cached, so asking for the same unknown id queries the table again
                // each time.
                return new KidsBean();
            }
            kids.put(kidsId, bean);
        }
        return bean;
    }

    public void saveKids(String kidsId, NezhaKidsProto.KidsResp resp) {
        // A response without kids data leaves both the map and the table untouched.
        if (TextUtils.isEmpty(kidsId) || resp == null || !resp.hasKidsData()) {
            return;
        }
        NezhaKidsProto.KidsData data = resp.getKidsData();
        KidsBean bean = new KidsBean();
        bean.kidsId = kidsId;
        bean.nickname = data.getNickname();
        bean.avatar = data.getAvatar();
        bean.phone = data.getPhone();
        bean.deviceId = data.getDeviceId();
        kids.put(kidsId, bean);
        NezhaApiLocator.getInstance().getDatabase().getKidsDao().insert(bean);
    }

    public void saveKidsMessages(DeviceInfo device, NezhaKidsProto.KidsResp resp) {
        if (device == null || TextUtils.isEmpty(device.kidsId) || resp == null) {
            return;
        }
        // The response is kept even when it carries no kids data; saveKids then ignores it.
        kidsMessages.put(device.kidsId, resp);
        saveKids(device.kidsId, resp);
    }

    public NezhaKidsProto.KidsResp getKidsMessages(String kidsId) {
        // The null check avoids the NullPointerException that ConcurrentHashMap.get throws on a
        // null key.
        return kidsId == null ? null : kidsMessages.get(kidsId);
    }

    public void clearKidsCache(String kidsId) {
        if (kidsId != null) {
            kids.remove(kidsId);
        }
    }

    public void clearKidsMessages(String kidsId) {
        if (kidsId != null) {
            kidsMessages.remove(kidsId);
        }
    }

    /**
     * Clears the kid from memory and from the handled set only; the table row stays.
     */
    public void removeKids(String kidsId) {
        clearKidsCache(kidsId);
        clearKidsMessages(kidsId);
        synchronized (handledFamilyRequests) {
            handledFamilyRequests.remove(kidsId);
        }
    }

    public void markFamilyRequestHandled(String kidsId) {
        synchronized (handledFamilyRequests) {
            handledFamilyRequests.add(kidsId);
        }
    }

    public boolean isFamilyRequestHandled(String kidsId) {
        synchronized (handledFamilyRequests) {
            return handledFamilyRequests.contains(kidsId);
        }
    }
}
