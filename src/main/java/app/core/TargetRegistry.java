/*
 * Keeps two maps from a Charsets key to a RequestHolder, and each holder's isScoped() picks which
 * map it is stored in and removed from. getTarget needs the same scoped flag to find an entry.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class TargetRegistry {
    public final Map<Charsets, RequestHolder<?>> unscopedMap = new HashMap();
    public final Map<Charsets, RequestHolder<?>> scopedMap = new HashMap();

    public RequestHolder<?> getTarget(Charsets publisher, boolean scoped) {
        return selectMap(scoped).get(publisher);
    }

    public final Map<Charsets, RequestHolder<?>> selectMap(boolean scoped) {
        if (scoped) {
            return this.scopedMap;
        }
        return this.unscopedMap;
    }

    public void register(Charsets caller, RequestHolder<?> target) {
        selectMap(target.isScoped()).put(caller, target);
    }

    public void unregister(Charsets caller, RequestHolder<?> target) {
        Map<Charsets, RequestHolder<?>> map = selectMap(target.isScoped());
        // Removes only when the stored holder equals the given one, so a newer holder registered
        // for the same caller is kept.
        if (target.equals(map.get(caller))) {
            map.remove(caller);
        }
    }
}
