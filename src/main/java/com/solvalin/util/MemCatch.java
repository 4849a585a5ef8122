package com.solvalin.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of image bytes by key, shared by the whole app.
 */
public class MemCatch {
    private static MemCatch instance;

    private Map<String, byte[]> cache = new HashMap<>();

    public static MemCatch getInstance() {
        if (instance == null) {
            instance = new MemCatch();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, byte[] bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * An empty array when nothing is stored under the key.
     */
    public byte[] getBitmapFromMemCache(String key) {
        byte[] bitmap = cache.get(key);
        return bitmap == null ? new byte[0] : bitmap;
    }
}
