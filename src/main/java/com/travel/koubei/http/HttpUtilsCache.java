/*
 * Static helpers that make sure CacheConfig is set up, then read or write a String answer in
 * CacheManager by its url.
 */
package com.travel.koubei.http;

import android.content.Context;

import java.io.Serializable;

/**
 * Answers of GET requests kept by url in the app's url cache ({@link CacheManager}, set up here on
 * first use): an answer is served for ten minutes after it was stored.
 */
public class HttpUtilsCache {

    private static void init(Context context) {
        // Setup runs only while no cache path is known, so later calls reuse the setup done with
        // the first context.
        if (CacheConfig.getCachePath() == null) {
            CacheConfig.init(context);
        }
    }

    /**
     * The answer stored for url, null when there is none or it has expired.
     */
    public static synchronized String getCache(Context context, String url) {
        init(context);
        Serializable data = CacheManager.get(url);
        // A stored value of any other type is treated as absent.
        return data instanceof String ? (String) data : null;
    }

    public static synchronized void saveCache(Context context, String url, String data) {
        init(context);
        if (data != null) {
            CacheManager.put(url, data);
        }
    }
}
