// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Tags on an item's meta, keyed by "namespace:key". */
public class PersistentDataContainer {

    final Map<String, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key.toString(), value); }

    /**
     * A value of another type gives null; Bukkit throws IllegalArgumentException.
     */
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key.toString());
        return type.complexType().isInstance(v) ? type.complexType().cast(v) : null;
    }

    public Map<String, Object> asMap() { return values; }
}
