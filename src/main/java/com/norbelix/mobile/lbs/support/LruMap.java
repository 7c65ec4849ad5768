/*
 * A size-bounded map kept in access order: each get or put moves the key to the end. Once size
 * passes maxSize, the least recently used entry is evicted.
 */
package com.norbelix.mobile.lbs.support;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap extends LinkedHashMap {

    private final int maxSize;

    public LruMap() {
        this(1000);
    }

    public LruMap(int size) {
        super(size, 0.75f, true);
        this.maxSize = size;
    }

    public synchronized Object putEntry(String key, Object value) {
        return super.put(key, value);
    }

    public synchronized Object get(Object key) {
        return super.get(key);
    }

    /**
     * Keys must be Strings, and any other key type throws ClassCastException.
     */
    public Object put(Object key, Object value) {
        return putEntry((String) key, value);
    }

    protected synchronized boolean removeEldestEntry(Map.Entry eldest) {
        return size() > this.maxSize;
    }
}
