// Stand-in for the Pelrovo agent's small cache: keeps the most recently used entries up to a maximum.
package com.pelrovo.agent.android.core.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedCache<K, V> {
    private final Map<K, V> map;

    public BoundedCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
